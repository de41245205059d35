/*
 * Shows a fixed list of eight built-in songs and hands the tapped one to the host activity.
 * onCreate fills the songs list and then wraps that same list in a SearchListAdapter, so the
 * adapter's rows and this fragment's list line up and the click handler can index songs directly.
 * A tap plays the click sound, records tab 0 in shared preferences, passes the song to
 * MainActivity and closes the file list. onDestroy disposes the adapter, which clears the shared
 * list.
 */
package net.rensavo.magic.tiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SampleListFragment extends Fragment
{
    private SearchListAdapter songListAdapter;
    private List<Song> songs = new ArrayList<Song>();
    private ListView songListView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Each entry has no data path and no album, so the adapter shows the empty album art on
        // every row. Ids run from -1 to -8, with this first entry taking -8. Durations are in
        // milliseconds, like the MediaStore DURATION values the search screen stores in the same
        // field, so 120000 is two minutes.
        Song s2 = new Song();
        s2.id = -8;
        s2.artist = "Luis Fonsi";
        s2.title = "Despacito Violin";
        s2.data = null;
        s2.displayName = "Despacito Violin";
        s2.duration = 120000;
        s2.album = null;
        this.songs.add(s2);

        Song s3 = new Song();
        s3.id = -1;
        s3.artist = "Luis Fonsi";
        s3.title = "Despacito Guitar";
        s3.data = null;
        s3.displayName = "Despacito Guitar";
        s3.duration = 60000;
        s3.album = null;
        this.songs.add(s3);

        Song s4 = new Song();
        s4.id = -2;
        s4.artist = "Luis Fonsi";
        s4.title = "New Life";
        s4.data = null;
        s4.displayName = "New Life";
        s4.duration = 60000;
        s4.album = null;
        this.songs.add(s4);

        Song s5 = new Song();
        s5.id = -3;
        s5.artist = "Alan Walker";
        s5.title = "Faded";
        s5.data = null;
        s5.displayName = "Faded";
        s5.duration = 75000;
        s5.album = null;
        this.songs.add(s5);

        Song s6 = new Song();
        s6.id = -4;
        s6.artist = "Luis Fonsi";
        s6.title = "Go for It";
        s6.data = null;
        s6.displayName = "Go for It";
        s6.duration = 74000;
        s6.album = null;
        this.songs.add(s6);

        Song s7 = new Song();
        s7.id = -5;
        s7.artist = "Luis Fonsi";
        s7.title = "Happy Digital Anthem";
        s7.data = null;
        s7.displayName = "Happy Digital Anthem";
        s7.duration = 64000;
        s7.album = null;
        this.songs.add(s7);

        Song s8 = new Song();
        s8.id = -6;
        s8.artist = "Luis Fonsi";
        s8.title = "Big Room";
        s8.data = null;
        s8.displayName = "Big Room";
        s8.duration = 81000;
        s8.album = null;
        this.songs.add(s8);

        Song s9 = new Song();
        s9.id = -7;
        s9.artist = "Luis Fonsi";
        s9.title = "Beautiful Moments";
        s9.data = null;
        s9.displayName = "Beautiful Moments";
        s9.duration = 96000;
        s9.album = null;
        this.songs.add(s9);

        // super.onCreate runs only after the list is built. The adapter needs getActivity(), which
        // is already set because a fragment is attached before onCreate is called.
        super.onCreate(savedInstanceState);

        this.songListAdapter = new SearchListAdapter(this.getActivity(), this.songs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_album_list, container, false);

        this.songListView = (ListView) v.findViewById(R.id.songListView);
        this.songListView.setVisibility(View.VISIBLE);
        this.songListView.setAdapter(this.songListAdapter);
        this.songListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                SoundEffectManager.play();

                SharedPreferences pref =
                        getActivity().getSharedPreferences("music_line_sp", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = pref.edit();
                // Tab index 0 marks this list as the source of the last choice, while the search
                // screen writes 1. commit() writes synchronously before the song is handed over.
                editor.putInt("sp_last_tab_index", 0);
                editor.commit();

                Song song = songs.get(position);
                ((MainActivity)getActivity()).setSong(song);

                ((MainActivity)getActivity()).hideFileList();
            }
        });
        return v;
    }


    @Override
    public void onDestroy()
    {
        // dispose clears the list the adapter shares with this fragment and drops the adapter's
        // activity reference. Both happen before super.onDestroy.
        this.songListAdapter.dispose();
        this.songs.clear();
        super.onDestroy();
    }
}
