/*
 * Searches the device's music library by title or artist and lists the matches with the keyword
 * highlighted. A search starts from the keyboard's search action or the search button, and
 * performSearch checks the keyword and starts ShowSearchResultList. That task shows the loading
 * dialog and empties songs on the UI thread, then runs the album and song queries in the
 * background. Back on the UI thread it reads the song cursor into songs, which is shared with
 * songListAdapter, so filling it and calling notifyDataSetChanged updates the list. Tapping a row
 * records tab 1 and hands the song to MainActivity.
 */
package net.rensavo.magic.tiles;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.rensavo.magic.tiles.custom.LoadingDialog;

public class SearchResultFragment extends Fragment
{
    private SearchListAdapter songListAdapter;
    private List<Song> songs = new ArrayList<Song>();
    private ListView searchResultView;
    private TextView searchEmptyText;
    private EditText keywordEdit;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.songListAdapter = new SearchListAdapter(this.getActivity(), this.songs);
        // One dialog is made per fragment, and each search task shows and dismisses it.
        this.loadingDialog = new LoadingDialog(this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_search_result, container, false);

        this.searchEmptyText = (TextView) v.findViewById(R.id.searchEmptyText);

        this.searchResultView = (ListView) v.findViewById(R.id.searchResultView);
        this.searchResultView.setAdapter(this.songListAdapter);

        Button searchButton = (Button) v.findViewById(R.id.searchButton);

        keywordEdit = (EditText) v.findViewById(R.id.keywordEdit);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the IME search action is consumed. Any other action returns false, so the
                // editor handles it itself.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    performSearch();
                    handled = true;
                }
                return handled;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                performSearch();
            }
        });

        searchResultView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                SoundEffectManager.play();

                SharedPreferences pref =
                        getActivity().getSharedPreferences("music_line_sp", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = pref.edit();
                // Tab index 1 marks search as the source of the chosen song, against 0 from the
                // sample list.
                editor.putInt("sp_last_tab_index", 1);
                editor.commit();

                Song song = songs.get(position);
                ((MainActivity)getActivity()).setSong(song);

                ((MainActivity)getActivity()).hideFileList();
            }
        });

        // If the view is recreated while results are still held, the results are shown again
        // instead of the empty text.
        if (this.songs.size() == 0)
        {
            this.searchResultView.setVisibility(View.GONE);
            this.searchEmptyText.setVisibility(View.VISIBLE);
        }
        else
        {
            this.searchEmptyText.setVisibility(View.GONE);
            this.searchResultView.setVisibility(View.VISIBLE);
        }

        return v;
    }

    private void performSearch()
    {
        SoundEffectManager.play();

        String keyword = keywordEdit.getText().toString();
        keywordEdit.clearFocus();
        // At least two characters are needed. "a" only shows the search_guide toast, while "ab"
        // starts a search and hides the soft keyboard.
        if (keyword.length() > 1)
        {
            startSearch(keyword);

            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
        }
        else
        {
            Toast.makeText(getActivity(), getString(R.string.search_guide), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy()
    {
        this.songListAdapter.dispose();
        this.songs.clear();
        if (this.loadingDialog != null)
        {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Each call runs a new task over the same shared songs list and dialog.
     */
    public void startSearch(String keyword)
    {
        new ShowSearchResultList(keyword).execute();
    }

    private class ShowSearchResultList extends AsyncTask<String, String, Boolean>
    {

        /**
         * Holds the album cursor first and then the song cursor. doInBackground leaves the song
         * cursor open, and onPostExecute reads and closes it.
         */
        private Cursor cursor = null;
        /**
         * Maps album id to Album, and keeps only albums whose art path is non-null.
         */
        private Map<Integer, Album> albumMap = new HashMap<Integer, Album>();
        private String keyword;
        // Taken while the fragment is attached, since getActivity() is null once the user leaves.
        private ContentResolver contentResolver = getActivity().getContentResolver();

        public ShowSearchResultList(String keyword)
        {
            // Lowercased here because the query compares against LOWER(title) and LOWER(artist),
            // and the adapter compares against lowercased text.
            this.keyword = keyword.toLowerCase();
        }

        @Override
        protected void onPreExecute()
        {
            loadingDialog.show();
            // Runs on the UI thread before the query, so old results are cleared before new ones
            // are added.
            songs.clear();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            // Column 0 is the album row id and column 1 is its art path, both read by index below.
            String[] albumProjection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Albums.ALBUM_ART };

            cursor = contentResolver.query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    albumProjection,
                    null,
                    null,
                    null
            );

            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    Album album = new Album();
                    album.id = cursor.getInt(0);
                    album.path = cursor.getString(1);
                    if (album.path != null)
                    {
                        albumMap.put(album.id, album);
                    }
                }
                cursor.close();
            }


            // Single quotes are removed because the keyword is placed inside a quoted LIKE
            // literal. For example, "Don't" becomes "don't" in the constructor and "dont" here.
            keyword = keyword.replaceAll("'", "");
            // Matches rows flagged as music whose lowercased title or artist contains the keyword
            // anywhere; for example, "ad" yields LIKE '%ad%'. Results come back sorted by title.
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND (LOWER(" + MediaStore.Audio.Media.TITLE + ") LIKE '%" + keyword + "%' OR LOWER(" + MediaStore.Audio.Media.ARTIST + ") LIKE '%" + keyword + "%')";
            String[] mediaProjection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID };
            String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";

            cursor = contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    mediaProjection,
                    selection,
                    null,
                    sortOrder
            );

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // The adapter gets the same quote-stripped, lowercase keyword that was queried, so the
            // highlight looks for the text the query matched.
            songListAdapter.setKeyword(keyword);

            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    Song song = new Song();
                    song.id = cursor.getInt(0);
                    song.artist = cursor.getString(1);
                    // Any artist string containing lowercase "unknown" is shown as "Unknown
                    // Artist".
                    if (song.artist.contains("unknown"))
                    {
                        song.artist = "Unknown Artist";
                    }
                    song.title = cursor.getString(2);
                    song.data = cursor.getString(3);
                    song.displayName = cursor.getString(4);
                    song.duration = cursor.getLong(5);

                    int albumId = cursor.getInt(6);
                    // Songs whose album has no art path get a null album here, which makes the
                    // adapter show the empty art.
                    song.album = albumMap.get(albumId);

                    songs.add(song);
                }
                cursor.close();
            }

            if (songs.size() == 0)
            {
                searchResultView.setVisibility(View.GONE);
                searchEmptyText.setVisibility(View.VISIBLE);
            }
            else
            {
                searchEmptyText.setVisibility(View.GONE);
                searchResultView.setVisibility(View.VISIBLE);
            }

            songListAdapter.notifyDataSetChanged();

            // Jumps back to the first row so a new search does not keep the old scroll position.
            searchResultView.setSelection(0);

            // onDestroy has already dismissed and dropped the dialog if the user left meanwhile.
            if (loadingDialog != null)
            {
                loadingDialog.dismiss();
            }
            super.onPostExecute(result);
        }
    }
}
