/*
 * Shows a sectioned list of sounds that can be downloaded into Common.getDiskCacheDir and then
 * played. initView builds header and sound rows. A sound row counts as downloaded when a file
 * named after the last URL segment already exists in that directory. A tap either plays that file
 * through Common or starts an OkHttp download. The activity and the adapter share the row objects,
 * so the download status (0 not downloaded, 1 downloaded, 2 downloading) is changed on the UI
 * thread, and the list is then redrawn. Pressing back also stops playback.
 */
package dortavik.jindk.com.dortavik;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LightMusicActivity extends BaseActivity {

    private ListView musicListView;
    private ProgressBar mProgressBar;
    /**
     * This is the same list instance handed to the adapter, so changing an item and calling
     * notifyDataSetChanged redraws it. A ListView position indexes straight into this list,
     * because no extra header views are added.
     */
    private ArrayList<LightMusicItem> mlistInfo = new ArrayList<LightMusicItem>();
    private LightMusicListAdapter mAdapter;
    private OkHttpClient mOkHttpClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_music);

        initView();
        // mOkHttpClient is assigned after the click listener is attached. This works because taps
        // can only arrive after onCreate returns.
        initOkHttpClient();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView()
    {
        getSupportActionBar().setTitle(R.string.SleepMusic);

        musicListView = findViewById(R.id.list_music);
        mProgressBar = findViewById(R.id.progressBar_music_list);
        mProgressBar.setVisibility(View.INVISIBLE);

        //mechanicalSounds
        int[] mechanicalSoundsTitleArray = {R.string.AirFilter,R.string.DrivingRain,R.string.Fan,R.string.Hairdryer,R.string.VacuumCleaner};
        String[] mechanicalSoundUrlArray = {"AIR_FILTER.mp3","DRIVING_IN_THE_RAIN.m4a","FAN.mp3","HAIRDRYER_LOW.mp3","VACUUM.mp3"};

        // The bound is one header plus the five sounds. Index 0 is the header and i-1 indexes both
        // arrays, so i=3 gives Fan and "FAN.mp3". The bound must stay array length plus one, or
        // the arrays are indexed past their end.
        for(int i=0; i<6; i++) {
            LightMusicItem item = new LightMusicItem();
            if (i == 0) {
                item.setTitle(getString(R.string.mechanicalSounds));
                item.setItemType(Constants.LIST_TYPE_HEADER);
            }
            else {
                item.setTitle(getString(mechanicalSoundsTitleArray[i-1]));
                // The last segment of this URL is the file name. The click handler and the adapter
                // both recover it by cutting after the last '/', so it must match the name checked
                // on disk just below.
                item.setDownloadUrl("http://music-host.example/" + mechanicalSoundUrlArray[i-1]);
                item.setItemType(Constants.LIST_TYPE_ITEM);

                // Status 1 when the file is already in the cache directory, otherwise 0. Header
                // rows never set a status and keep the int default of 0, which is why the click
                // handler also checks the item type.
                File file = new File(Common.getDiskCacheDir(LightMusicActivity.this), mechanicalSoundUrlArray[i-1]);
                if(file.exists())
                {
                    item.setDownLoadStatus(1);
                }
                else
                {
                    item.setDownLoadStatus(0);
                }
            }

            mlistInfo.add(item);
        }

        //soundFromNature
        int[] soundFromNatureTitleArray = {R.string.DistantThunder,R.string.Heartbeat,R.string.RainLight,R.string.RainMedium,R.string.OceanWaves, R.string.WinterWind,R.string.Womb};
        String[] soundFromNatureUrlArray = {"DISTANT_THUNDER.mp3","HEARTBEAT.mp3","LIGHT_RAIN.m4a","MEDIUM_RAIN.m4a","OCEAN_WAVES.mp3","WINTER_WIND.mp3","WOMB.mp3"};

        // The bound is one header plus the seven nature sounds, following the same i-1 indexing as
        // above.
        for(int i=0; i<8; i++) {
            LightMusicItem item = new LightMusicItem();
            if (i == 0) {
                item.setTitle(getString(R.string.soundfromnature));
                item.setItemType(Constants.LIST_TYPE_HEADER);
            }
            else {
                item.setTitle(getString(soundFromNatureTitleArray[i-1]));
                item.setDownloadUrl("http://music-host.example/" + soundFromNatureUrlArray[i-1]);
                item.setItemType(Constants.LIST_TYPE_ITEM);

                File file = new File(Common.getDiskCacheDir(LightMusicActivity.this), soundFromNatureUrlArray[i-1]);
                if(file.exists())
                {
                    item.setDownLoadStatus(1);
                }
                else
                {
                    item.setDownLoadStatus(0);
                }
            }

            mlistInfo.add(item);
        }

        //changeableNoiseSounds
        int[] changeableNoiseSoundsTitleArray = {R.string.BrownNoise,R.string.PinkNoise,R.string.WhiteNoise};
        String[] changeableNoiseSoundsUrlArray = {"BROWN_NOISE.mp3","PINK_NOISE.mp3","WHITE_NOISE.mp3"};

        // The bound is one header plus the three noise sounds.
        for(int i=0; i<4; i++) {
            LightMusicItem item = new LightMusicItem();
            if (i == 0) {
                item.setTitle(getString(R.string.coloredNoises));
                item.setItemType(Constants.LIST_TYPE_HEADER);
            }
            else {
                item.setTitle(getString(changeableNoiseSoundsTitleArray[i-1]));
                item.setDownloadUrl("http://music-host.example/" + changeableNoiseSoundsUrlArray[i-1]);
                item.setItemType(Constants.LIST_TYPE_ITEM);

                File file = new File(Common.getDiskCacheDir(LightMusicActivity.this), changeableNoiseSoundsUrlArray[i-1]);
                if(file.exists())
                {
                    item.setDownLoadStatus(1);
                }
                else
                {
                    item.setDownLoadStatus(0);
                }
            }
            mlistInfo.add(item);
        }

        //professionSounds
        int[] professionSoundsTitleArray = {R.string.BirdsChimes,R.string.Crickets,R.string.FogHorns,R.string.RainTent};
        String[] professionSoundsUrlArray = new String[4];
        professionSoundsUrlArray[0] = "BIRDS_AND_CHIMES.mp3";
        professionSoundsUrlArray[1] = "CRICKETS.mp3";
        professionSoundsUrlArray[2] = "FOG_HORNS.mp3";
        professionSoundsUrlArray[3] = "RAIN_TENT.mp3";

        // Four sounds plus the header row gives 5.
        for(int i=0; i<5; i++) {
            LightMusicItem item = new LightMusicItem();
            if (i == 0 ) {
                item.setTitle(getString(R.string.proSounds));
                item.setItemType(Constants.LIST_TYPE_HEADER);
            }
            else {

                item.setTitle(getString(professionSoundsTitleArray[i-1]));
                item.setDownloadUrl("http://music-host.example/" + professionSoundsUrlArray[i-1]);
                item.setItemType(Constants.LIST_TYPE_ITEM);

                File file = new File(Common.getDiskCacheDir(LightMusicActivity.this), professionSoundsUrlArray[i-1]);
                if(file.exists())
                {
                    item.setDownLoadStatus(1);
                }
                else
                {
                    item.setDownLoadStatus(0);
                }
            }
            mlistInfo.add(item);
        }

        //lightMusic
        for(int i=0; i<17; i++) {
            LightMusicItem item = new LightMusicItem();
            if (i == 0 ) {
                item.setTitle(getString(R.string.lightMusic));
                item.setItemType(Constants.LIST_TYPE_HEADER);
            }
            else {

                // For example, i=7 gives "lightmusic7.mp3" as the file name, and the title becomes
                // the section string followed by " 7".
                String url = String.format("lightmusic%d.mp3",i);
                item.setTitle(getString(R.string.lightMusic) + " " + String.valueOf(i));
                item.setDownloadUrl("http://music-host.example/" + url);
                item.setItemType(Constants.LIST_TYPE_ITEM);

                File file = new File(Common.getDiskCacheDir(LightMusicActivity.this), url);
                if(file.exists())
                {
                    item.setDownLoadStatus(1);
                }
                else
                {
                    item.setDownLoadStatus(0);
                }

            }
            mlistInfo.add(item);

        }

        mAdapter = new LightMusicListAdapter(LightMusicActivity.this,R.layout.music_list_item,mlistInfo);
        musicListView.setAdapter(mAdapter);
        musicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row at this position is looked up in the shared list.
                LightMusicItem item = mlistInfo.get(position);

                if(1 == item.getDownLoadStatus())
                {
                    String fileName = item.getDownloadUrl().substring(item.getDownloadUrl().lastIndexOf('/')+1);

                    try {
                        File file = new File(Common.getDiskCacheDir(LightMusicActivity.this), fileName);
                        Common.playMusic(file.getAbsolutePath(),fileName);
                    } catch (IOException e) {
                        logError("play music error");
                    }

                    // Every row is redrawn so the adapter can compare each file name with
                    // Common.currentPlayerName and decide which downloaded row shows the play
                    // icon.
                    mAdapter.notifyDataSetChanged();
                }
                else if(item.getDownLoadStatus() == 0 && item.getItemType() == Constants.LIST_TYPE_ITEM)
                {
                    // downAsynFile sets status 2 before returning. The single-row redraw that
                    // follows can therefore show the progress bar at once. While the status is 2,
                    // neither branch matches, so repeated taps do nothing.
                    downAsynFile(item);
                    updateItemAtPosition(position);
                }

            }
        });
    }

    /**
     * Builds the single client used for every download. Connects time out after 15 s, and reads
     * and writes after 20 s. It has a 10 × 1024 × 1024 = 10,485,760-byte HTTP cache, kept in the
     * same directory as the downloaded sound files.
     */
    private void initOkHttpClient()
    {
        File sdcache = Common.getDiskCacheDir(this);
        int cacheSize = 10 * 1024 * 1024;


        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(sdcache, cacheSize));

        mOkHttpClient = builder.build();
    }

    /**
     * Downloads one sound into the cache directory in the background. OkHttp calls these callbacks
     * off the main thread, so every status change and adapter refresh is posted through
     * runOnUiThread. Any failure puts the status back to 0, so a later tap retries.
     */
    private void downAsynFile(final LightMusicItem item)
    {
        //意味着这个Item正在下载中
        item.setDownLoadStatus(2);

        //创建一个Request
        final Request request = new Request.Builder().url(item.getDownloadUrl()).build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        item.setDownLoadStatus(0);
                        mAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) {
                FileOutputStream fos = null;
                File file = null;

                try {
                    // An error status such as 404 is a failed download, not a sound file.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // The file name is the last path segment of the requested URL. For example,
                    // ".../WOMB.mp3" gives "WOMB.mp3", the same name initView and the click
                    // handler look for.
                    String fileName = call.request().url().pathSegments().get(call.request().url().pathSegments().size()-1);
                    file = new File(Common.getDiskCacheDir(LightMusicActivity.this), fileName);
                    fos = new FileOutputStream(file);
                    // The whole body is read into memory before it is written. bytes() also
                    // consumes and closes the response body on this path.
                    fos.write(response.body().bytes());
                    fos.flush();
                    fos.close();
                    // Status 1 is only set after the file has been fully written and closed. Until
                    // then a tap cannot try to play it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.setDownLoadStatus(1);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (IOException e) {
                    logInfo("file down load failed");
                    // On this path the body may not have been read, so the response is closed
                    // explicitly.
                    response.close();
                    // A partial file would count as downloaded, so it is closed and removed.
                    if (fos != null) {
                        try { fos.close(); } catch (IOException ignored) { }
                        // file is never null here, because it is assigned before fos is opened.
                        file.delete();
                    }
                    // let the item be downloaded again
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.setDownLoadStatus(0);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Rebinds just one on-screen row. The adapter position is turned into a child index: position
     * 12 with first visible position 9 gives child 3. If the row is off screen, getChildAt returns
     * null, so getView builds a detached view and nothing visible changes. A later
     * notifyDataSetChanged then brings that row up to date.
     */
    private void updateItemAtPosition(int position) {
        int visiblePosition = musicListView.getFirstVisiblePosition();
        View view = musicListView.getChildAt(position - visiblePosition);
        musicListView.getAdapter().getView(position, view, musicListView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.music_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item returns true, even ones not listed here. The confirm action finishes the
        // activity without calling Common.stopMusic, unlike the back key.
        switch (item.getItemId()) {
            case R.id.action_music_sure:
                finish();
                break;

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Playback stops after the activity's back handling, so leaving with back silences the
        // current sound.
        Common.stopMusic();
    }
}
