/*
 * Binds Song objects to list rows and highlights a search keyword inside the title and artist. For
 * each field, getView finds the first place the keyword occurs in the lowercased text and
 * HTML-escapes the text before, at and after it. It wraps the match in a font colour tag and
 * renders the result with Html.fromHtml, or sets plain text when there is no keyword or no match.
 * Duration goes through DateUtil, and album art comes from Picasso or a shared empty image. The
 * list is held by reference, so the owner's changes appear after notifyDataSetChanged.
 */
package net.rensavo.magic.tiles;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import net.rensavo.magic.tiles.custom.ResourceHolder;
import net.rensavo.magic.tiles.util.DateUtil;

public class SearchListAdapter extends BaseAdapter
{
    private Activity activity;
    private List<Song> songList;
    private String keyword;

    public SearchListAdapter(Activity activity, List<Song> songList)
    {
        this.activity = activity;
        this.songList = songList;
    }

    /**
     * Only stores the keyword, so rows change on the next getView and callers must call
     * notifyDataSetChanged. The keyword is compared against lowercased text without being
     * lowercased itself, so it must already be lowercase to match.
     */
    public void setKeyword(String keyword)
    {
        System.out.println("Set:" + keyword);
        this.keyword = keyword;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        if (v == null) v = activity.getLayoutInflater().inflate(R.layout.list_song_item, null);

        Song song = songList.get(position);

        if (song != null)
        {
            TextView titleText = (TextView) v.findViewById(R.id.titleText);
            if (this.keyword != null)
            {
                System.out.println(this.keyword);
            }
            else
            {
                System.out.println("null");
            }

            // Example: title "Faded" with keyword "ad" gives index 1, so the parts are "F", the
            // highlighted "ad" (substring 1 to 3) and "ed". Escaping each part keeps characters
            // such as < or & in the title from being read as markup.
            int keywordIndex = this.keyword == null ? -1 : song.title.toLowerCase().indexOf(this.keyword);

            if (this.keyword != null && keywordIndex > -1)
            {
                String taggedTitlePart1 = TextUtils.htmlEncode(song.title.substring(0, keywordIndex));
                String taggedTitlePart2 = "<font color='#A0FCFC'>" + TextUtils.htmlEncode(song.title.substring(keywordIndex, this.keyword.length() + keywordIndex)) + "</font>";
                String taggedTitlePart3 = TextUtils.htmlEncode(song.title.substring(this.keyword.length() + keywordIndex));

                titleText.setText(Html.fromHtml(taggedTitlePart1 + taggedTitlePart2 + taggedTitlePart3));
            }
            else
            {
                titleText.setText(song.title);
            }

            TextView artistText = (TextView) v.findViewById(R.id.artistText);

            keywordIndex = this.keyword == null ? -1 : song.artist.toLowerCase().indexOf(this.keyword);
            if (this.keyword != null && keywordIndex > -1)
            {
                String taggedArtistPart1 = TextUtils.htmlEncode(song.artist.substring(0, keywordIndex));
                String taggedArtistPart2 = "<font color='#A0FCFC'>" + TextUtils.htmlEncode(song.artist.substring(keywordIndex, this.keyword.length() + keywordIndex)) + "</font>";
                String taggedArtistPart3 = TextUtils.htmlEncode(song.artist.substring(this.keyword.length() + keywordIndex));

                artistText.setText(Html.fromHtml(taggedArtistPart1 + taggedArtistPart2 + taggedArtistPart3));
            }
            else
            {
                artistText.setText(song.artist);
            }

            TextView durationText = (TextView) v.findViewById(R.id.durationText);
            durationText.setText(DateUtil.longToTimeText(song.duration));

            ImageView songAlbumImage = (ImageView) v.findViewById(R.id.songAlbumImage);

            // Art is loaded from the album's file path and fitted to 196 by 196 pixels with a
            // center crop. Songs with no album or no path fall back to the empty art.
            if (song.album != null && song.album.path != null)
            {
                Picasso.with(activity).load(new File(song.album.path)).resize(196, 196).centerCrop().into(songAlbumImage);
            }
            else
            {
                songAlbumImage.setImageBitmap(ResourceHolder.getEmptyAlbumArt(activity));
            }

        }

        return v;
    }

    @Override
    public int getCount()
    {
        return songList.size();
    }

    @Override
    public Object getItem(int location)
    {
        return songList.get(location);
    }

    @Override
    public long getItemId(int location)
    {
        // Row ids are just positions, so an id changes whenever the list changes.
        return location;
    }

    public void dispose()
    {
        // Clears the list the owner passed in, so the owner's list empties too. getView reads
        // activity, so it must not run after this call.
        this.songList.clear();
        this.activity = null;
    }
}
