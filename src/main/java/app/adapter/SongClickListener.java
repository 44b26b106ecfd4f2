/*
 * Handles a tap on a song row by first copying the tapped song's fields onto the host activity. If
 * the activity's fabVisible flag is off, it opens the player screen at once. If the flag is on, it
 * first looks for the song's file in external storage. An existing file is played, with a
 * confirmation dialog first if the file is smaller than expected. A missing file is downloaded
 * when the network is up. In both cases, storage write permission is requested when it is lacking.
 * Whenever the file exists or a download is started, the row's status icon turns into a check and
 * the row is redrawn.
 */
package app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.sellebex.bts.ActivityMusicPlayer;
import com.sellebex.bts.R;

import java.io.File;

public final class SongClickListener implements View.OnClickListener {
    public final SongAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        ActivityHolder holder;
        Intent intent;
        String[] permission_list;
        SongAdapter adapter = this.adapter;
        int position = this.position;
        // Nothing happens without a listener; the listener is expected to be an ActivityHolder,
        // whose activity is the screen that owns the list.
        SongAdapter.ItemListener listener = adapter.listener;
        if (listener != null) {
            // position indexes filteredItems, the list as currently shown, not the full song list.
            SongInfo songInfo = adapter.filteredItems.get(position);
            holder = (ActivityHolder) listener;
            // These fields are set before any branch below, so calls that take no song argument,
            // such as downloadSong, run after the activity already holds this song.
            holder.activity.songTitle = songInfo.title;
            holder.activity.album = songInfo.album;
            holder.activity.year = songInfo.year;
            holder.activity.lyric = songInfo.lyric;
            holder.activity.path = songInfo.path;
            holder.activity.isAdmob = songInfo.isAdmob;
            holder.activity.favSequence = songInfo.order;
            holder.activity.lyricEnglish = songInfo.lyricEnglish;
            holder.activity.songDuration = songInfo.songDuration;
            if (holder.activity.fabVisible) {
                // The expected file is the external storage root, then the dir_name string, then
                // the song's path, joined with "/".
                String perpath = Environment.getExternalStorageDirectory() + "/" + holder.activity.getString(R.string.dir_name) + "/" + holder.activity.path;
                File fout = new File(perpath);
                // Each case asks for permission with its own request code, 8888 when the file
                // exists and 7503 when it is missing, so a permission result can be told apart by
                // which case asked.
                permission_list = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                if (fout.exists()) {
                    if (holder.activity.hasPermissions(permission_list)) {
                        // a stored file smaller than expected (songDuration holds its size in KB)
                        // asks for confirmation first
                        if (fout.length() / 1024 < holder.activity.songDuration) {
                            // With songDuration 4000, a file of 3072000 bytes gives 3072000 / 1024
                            // = 3000, which is short and brings up the dialog; a file of 4000 KB
                            // or more skips it and plays.
                            AlertDialog.Builder builder = new AlertDialog.Builder(holder.activity);
                            builder.setTitle("Confirmation");
                            builder.setMessage(R.string.confirm_download);
                            // The positive button is handled by OfflinePlayPrompt and the negative
                            // one by PlayClickListener, which also receives this song.
                            builder.setPositiveButton(R.string.agree, new OfflinePlayPrompt(holder.activity));
                            builder.setNegativeButton(R.string.disagree, new PlayClickListener(holder.activity, songInfo));
                            builder.create().show();
                        } else {
                            // The same bundle is built again in the final else branch; a key added
                            // or renamed in one place must be mirrored in the other.
                            Bundle b = new Bundle();
                            b.putString("songtitle", songInfo.title);
                            b.putString("album", songInfo.album);
                            b.putString("year", songInfo.year);
                            b.putString("lyric", songInfo.lyric);
                            b.putString("path", songInfo.path);
                            b.putString("isadmob", songInfo.isAdmob);
                            b.putBoolean("isvisible", holder.activity.fabVisible);
                            b.putInt("favsequence", songInfo.order);
                            b.putString("lyricenglish", songInfo.lyricEnglish);
                            b.putBoolean("isfavourite", holder.activity.isFavourite);
                            b.putString("isinmobibanner2", holder.activity.isInMobiBanner2);
                            b.putString("isinmobiinters", holder.activity.isInMobiInterstitial);
                            intent = new Intent(holder.activity.getApplicationContext(), ActivityMusicPlayer.class);
                            intent.putExtras(b);
                            holder.activity.startActivity(intent);
                        }
                    } else {
                        // Without permission only the request is made; nothing is played from this
                        // branch.
                        ActivityCompat.requestPermissions(holder.activity, permission_list, 8888);
                    }
                    // The row is marked downloaded whenever the file exists, whether or not
                    // permission was held or the dialog was shown.
                    songInfo.isDownloaded = "true";
                    ((ImageView) view.findViewById(R.id.img_status)).setImageDrawable(holder.activity.getApplicationContext().getResources()
                            .getDrawable(R.drawable.blue_check));
                    // Redraws the row through the activity's own adapter, with the recycler view
                    // passed as the change payload.
                    holder.activity.songAdapter.notifyItemChanged(position, holder.activity.recyclerView);
                } else {
                    if (holder.activity.hasPermissions(permission_list)) {
                        if (holder.activity.isNetworkAvailable()) {
                            holder.activity.downloadSong();
                            // The song is marked downloaded right after downloadSong returns.
                            songInfo.isDownloaded = "true";
                            ((ImageView) view.findViewById(R.id.img_status)).setImageDrawable(holder.activity.getApplicationContext().getResources()
                                    .getDrawable(R.drawable.blue_check));
                            holder.activity.songAdapter.notifyItemChanged(position, holder.activity.recyclerView);
                        } else {
                            // With no network only this toast is shown; the song is neither marked
                            // nor played.
                            Toast.makeText(holder.activity,
                                    "This song can be played offline after you download it first. please turn on your internet connection !", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ActivityCompat.requestPermissions(holder.activity, permission_list, 7503);
                    }
                }
            } else {
                // With fabVisible off there is no file, permission or network check, and the
                // player opens at once.
                Bundle b = new Bundle();
                b.putString("songtitle", songInfo.title);
                b.putString("album", songInfo.album);
                b.putString("year", songInfo.year);
                b.putString("lyric", songInfo.lyric);
                b.putString("path", songInfo.path);
                b.putString("isadmob", songInfo.isAdmob);
                b.putBoolean("isvisible", holder.activity.fabVisible);
                b.putInt("favsequence", songInfo.order);
                b.putString("lyricenglish", songInfo.lyricEnglish);
                b.putBoolean("isfavourite", holder.activity.isFavourite);
                b.putString("isinmobibanner2", holder.activity.isInMobiBanner2);
                b.putString("isinmobiinters", holder.activity.isInMobiInterstitial);
                intent = new Intent(holder.activity.getApplicationContext(), ActivityMusicPlayer.class);
                intent.putExtras(b);
                holder.activity.startActivity(intent);
            }
        }
    }

    public SongClickListener(SongAdapter songAdapter, int position) {
        this.adapter = songAdapter;
        this.position = position;
    }

}
