/*
 * Lets the user name a blog, collects image addresses from the blog's JSON read API, lists them,
 * and saves the images as files under the public Downloads folder. Load and Download both ask for
 * the post count over http and https. The first answer sets the scheme and posts_total, then
 * downloadImagesData pages through posts in blocks of 50, and each page response appends addresses
 * to tumblrImageAdressArrayList, which the RecyclerView adapter shows. With downloading enabled,
 * downloadImagesToInternal ticks every downloadTaskPeriod on the main thread and starts at most
 * one Picasso load per tick while fewer than maxConcurrentDownload are active. Each saved image
 * frees its slot and costs one credit; credits live in shared preferences and are shown by a
 * once-a-second updateGUI loop.
 */
package com.quadara.tumblrdistributedfree;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.quadara.tumblrdistributedfree.model.DailyWeatherReport;
import com.quadara.tumblrdistributedfree.model.TumblrImageAdress;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Registered as its own GoogleApiClient connection and failure listener and as a location
 * listener. Those callbacks are empty, so connection state and location changes take no action
 * here.
 */
public class WeatherActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {

    /**
     * Counts back presses within the current two-second window; onBackPressed resets it to 0
     * through a delayed post.
     */
    private int backPressedCount = 0;
    private GoogleApiClient mGoogleApiClient;
    final int PERMISSION_LOCATION = 111;

    private ImageView weatherImgBig;
    private ImageView weatherImgSmall;
    private TextView temperature;
    private TextView weatherDescription;
    private TextView location;
    private TextView todaysDate;


    private ArrayList<DailyWeatherReport> weatherReportArrayList = new ArrayList<>();
    /**
     * The shared address list. Page responses append to it, the adapter displays it, and the
     * download scheduler and job read it by position. Nothing in this class clears it, so every
     * paging pass appends after the addresses already collected.
     */
    private ArrayList<TumblrImageAdress> tumblrImageAdressArrayList = new ArrayList<>();

    /**
     * Running number given to each collected address and shown on its card. It is never reset
     * here, so numbering continues across Load and Download passes.
     */
    private int imageIndex = 0;


    /**
     * Paging cursor of downloadImagesData. It starts at the requested start index and moves by
     * blockSize per page request, ending past the last requested page.
     */
    int startIndex = 0;
    String BASE_URL;
    /**
     * Posts asked for per page request; it is also the step of the paging loop.
     */
    int blockSize = 50;
    int max_block_size = 0;
    /**
     * -1 until a post-count answer arrives. Every parsed count or page response then overwrites
     * it, and downloadImagesData uses it to cap how many posts are requested.
     */
    int posts_total = -1;

    String blogName;
    private WeatherAdapter adapter;
    RequestQueue requestQueue;

    RecyclerView recyclerView;
    EditText tumblrBlogNameEditText;
    EditText startIndexText;
    EditText stopIndexText;
    public int k = 1;
    String finalURL;
    String finalURL_SSL;
    Button loadButton;
    Button downloadButton;
    Button creditsButton;
    TextView maxIndexText;
    Button folderButton;
    TextView infoText;
    TextView infoCreditsText;
    /**
     * Local copy of the stored credits, read with a default of 100 when nothing is stored yet.
     */
    int creditsLeft = 0;

    public CheckBox checkBoxCustomDomain;
    /**
     * Gate for the download scheduler. Download sets it true and Load sets it false; while false,
     * a tick returns at once and schedules nothing more.
     */
    public Boolean downloadEnabled = false;
    /**
     * Credits added by each press of the credits button.
     */
    int promoteCreditsAmount = 50;
    /**
     * Scheme of the post-count answer that arrived first; downloadImagesData uses it to build
     * every page URL of that pass.
     */
    Boolean isUrlSSL = false;
    /**
     * Filled from the default display in onCreate; the cards scale their images against these
     * sizes.
     */
    int screenWidth;
    int screenHeight;
    public String FOLDER_ADDRESS;
    public static String PROMOTED_WEBSITE = "http://link.example/promo";
    public static String MYCREDITSKEY = "MYCREDITSKEY";
    public static String MYSHAREDPREFREWARDSDATABASE = "MYSHAREDPREFREWARDSDATABASE";
    int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION = 155;
    int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 156;
    String SD_CARD_DIRECTORY = "";

    Boolean imageSaverBusy = false;
    /**
     * Indices of downloads started but not yet written to a file. An index is added when its load
     * starts and removed by value once its file stream is closed.
     */
    List<Integer> downloadQueueList = new ArrayList<Integer>();
    List<Integer> downloadQueueListRetry = new ArrayList<Integer>();
    /**
     * One entry per load in flight, capped at maxConcurrentDownload. Entries are added by the
     * scheduler and removed on a finished save, on the overflow check, or when Load cancels
     * everything.
     */
    List<DownloadingObject> downloadQueueListActive = new ArrayList<>();


    /**
     * Starting value only; downloadImagesData replaces it with the number of posts to page through
     * for the current request.
     */
    int maxNumberOfImagesToDownload = 4000;
    int timeDownloadStarted = 0;

    /**
     * Positions in this screen's address list, so a reopened screen starts again at 0.
     */
    int downloadIndex=0;
    /**
     * Position of the next address the job saves. It advances once per job call, and a job call
     * follows each advance of downloadIndex, so the two stay equal.
     */
    int downloadIndexJob=0;
    /**
     * Static fields are shared by every instance of this screen and survive when it is reopened,
     * unlike the instance counters above.
     */
    static int downloadIndexJobRetry=0;
    static int busyCounter=0;

    String PICASSODOWNLOADTAG = "PICASSODOWNLOADTAG";
    String PICASSOSHOWTAG = "PICASSOSHOWTAG";
    /**
     * Picasso's shared instance. Each load is tagged with its file name, which lets cancelTag stop
     * a single download by that name.
     */
    final Picasso picassoDownload = Picasso.get();

    public void setImageSaverIsBusy (Boolean imageSaverIsBusy) {
        imageSaverBusy = imageSaverIsBusy;
    }

    public Boolean getImageSaveIsBusy () {
        return imageSaverBusy;
    }


    /**
     * Milliseconds a load may stay active before the scheduler cancels it and frees its slot.
     */
    public long downloadOverFlowTime=30000;
    /**
     * Milliseconds between scheduler ticks. Each tick starts at most one download, so six slots
     * fill after six ticks, about 18 s at 3000 ms.
     */
    public long downloadTaskPeriod = 3000;
    /**
     * Upper bound on entries in downloadQueueListActive; a tick that finds this many entries only
     * waits for the next tick.
     */
    public int maxConcurrentDownload = 6;
    public int downloadRetryPass = 0;


    @Override
    protected void onStart() {
        super.onStart();
        // The client is built with enableAutoManage, which also ties its connection to this
        // activity's lifecycle; here it is connected explicitly on every start and disconnected on
        // every stop.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }


    /**
     * Empty: a successful connection triggers nothing on this screen.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }


    @Override
    public void onBackPressed() {

            // Two presses within about two seconds leave the screen. For example, presses at 0 s
            // and 1.5 s reach a count of 2 and call super; presses at 0 s and 2.5 s do not,
            // because the reset posted by the first press has already set the count back to 0.
            backPressedCount = backPressedCount + 1;

            Toast.makeText(this, "BackPressed: " + backPressedCount, Toast.LENGTH_SHORT).show();
            if (backPressedCount >= 2) {

                Toast.makeText(this, "BackPressed, Quiting ", Toast.LENGTH_SHORT).show();

                super.onBackPressed();

            }else {
                Toast.makeText(this, "Press back again to Leave!", Toast.LENGTH_SHORT).show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each first press posts its own reset, so a reset from an earlier press
                        // can also clear a later press's count.
                        backPressedCount = 0;

                    }
                }, 2000);//reset the back press count after 2 sec
            }

    }//onbackPressed end


    @Override
    protected void onResume() {
        super.onResume();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs 500 ms after resume, at which point a focused view can supply the window
                // token that hideKeyboard uses.
                hideKeyboard(WeatherActivity.this);
            }
        }, 500);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar ().hide ();

        setContentView(R.layout.activity_weather);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Screen size in pixels, read once in portrait. The cards limit their images to 80% of
        // these values.
        screenWidth = size.x;
        screenHeight = size.y;

        // Create an instance of GoogleAPIClient.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .enableAutoManage(this, this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // One request queue, and so one set of worker threads, serves every request of the screen.
        requestQueue = Volley.newRequestQueue(this);


        recyclerView = findViewById(R.id.recycler_list);
        // The adapter keeps this same list object, so addresses appended by page responses show up
        // once notifyDataSetChanged is called.
        adapter = new WeatherAdapter(tumblrImageAdressArrayList);

        recyclerView.setAdapter(adapter);

        LinearLayoutManager lm = new LinearLayoutManager(getBaseContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);

        checkBoxCustomDomain = findViewById(R.id.checkboxCustomDomain);
        checkBoxCustomDomain.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Toast.makeText(getApplicationContext(), "Checkbok Checked" , Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Checkbok Unhecked" , Toast.LENGTH_LONG).show();
                }
            }
        });


        folderButton = findViewById(R.id.folderButton);
        loadButton = findViewById(R.id.loadButton);
        downloadButton = findViewById(R.id.downloadButton);
        creditsButton = findViewById(R.id.creditsButton);
        tumblrBlogNameEditText = findViewById(R.id.tumblrBlogNameEditText);

        startIndexText = findViewById(R.id.startIndexText);
        stopIndexText = findViewById(R.id.stopIndexText);
        maxIndexText = findViewById (R.id.maxIndexText);
        infoText = findViewById (R.id.infoText);
        infoCreditsText = findViewById (R.id.infoCreditsText);
        // The label is later parsed as an integer by downloadImagesData, so it holds the plain
        // number.
        creditsLeft = getSharedPreferences(MYSHAREDPREFREWARDSDATABASE, MODE_PRIVATE).getInt(MYCREDITSKEY, 100);
        infoCreditsText.setText(creditsLeft + "");


        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                hideKeyboard(WeatherActivity.this);
                // Loading only collects addresses. While downloadEnabled is false, ticks start no
                // download.
                downloadEnabled=false;
                // remove(p--) steps the index back so the loop does not skip the entry that moves
                // into slot p. With three entries, each pass cancels and removes slot 0 until the
                // list is empty.
                for (int p =0;p<downloadQueueListActive.size();p++) {
                    picassoDownload.cancelTag(downloadQueueListActive.get(p).nameTag);
                    downloadQueueListActive.remove(p--);
                    Log.v("FUN1", "Cancelling active downloads, NEW downloadQueueListActive.size(): " + downloadQueueListActive.size());
                }


                // Re-enables Download, which disables itself when pressed.
                downloadButton.setEnabled(true);
                loadButton.setEnabled(true);


                // Concatenating with "" turns the field's Editable into a String;
                // getTotalPostsNumber builds its URLs from this value.
                blogName=tumblrBlogNameEditText.getText()+"";

                if(checkBoxCustomDomain.isChecked()){
                    // With a custom domain the field holds the full host, so only the API path is
                    // appended; otherwise the blog name is turned into its subdomain host.
                    BASE_URL = tumblrBlogNameEditText.getText() + "/api/read/json?start=";
                }else {
                    BASE_URL = tumblrBlogNameEditText.getText() + ".tumblr.com/api/read/json?start=";
                }


                // Starts the asynchronous count request. The paging it triggers appends addresses
                // to the shared list even though this pass starts no downloads.
                getTotalPostsNumber();


                Handler handler = new Handler();
                // The 5 s delay gives the posts-total and page requests time to add addresses.
                // With downloading disabled, that tick starts nothing and the chain ends.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Log.v("FUN1", tumblrImageAdressArrayList.size() + " files will be downloaded");
                        downloadImagesToInternal();
                    }
                }, 5000);



            }
        });


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard(WeatherActivity.this);
                 // Enabling before the count request means the delayed tick below starts downloads
                 // from whatever addresses exist by then.
                 downloadEnabled = true;
                // Stays disabled until Load is pressed, so one press starts one scheduler chain.
                downloadButton.setEnabled(false);
                blogName=tumblrBlogNameEditText.getText()+"";

                if(checkBoxCustomDomain.isChecked()){
                    BASE_URL = tumblrBlogNameEditText.getText() + "/api/read/json?start=";
                }else {
                    BASE_URL = tumblrBlogNameEditText.getText() + ".tumblr.com/api/read/json?start=";
                }

                // Runs a fresh count and paging pass that appends to the list; the scheduler
                // continues from downloadIndex, so addresses collected by an earlier pass are
                // started first.
                getTotalPostsNumber();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("FUN1", tumblrImageAdressArrayList.size() + " files will be downloaded");
                        // The first tick comes 5 s after the press. If no address has arrived by
                        // then, the tick re-checks every downloadTaskPeriod.
                        downloadImagesToInternal();
                    }
                }, 5000);


            }
        });



        creditsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard(WeatherActivity.this);
                // Re-read from preferences so credits spent by finished saves since the last read
                // are counted.
                creditsLeft = getSharedPreferences(MYSHAREDPREFREWARDSDATABASE, MODE_PRIVATE).getInt(MYCREDITSKEY, 100);

                creditsLeft = creditsLeft + promoteCreditsAmount;
                // commit writes synchronously, so the new total is stored before the GUI loop next
                // reads it.
                getSharedPreferences(MYSHAREDPREFREWARDSDATABASE, MODE_PRIVATE).edit().putInt(MYCREDITSKEY, creditsLeft).commit();
                Log.v("fun1", "new credits earned, credits updated: " + creditsLeft);
                // Adds 20 ticks of the once-a-second updateGUI loop, so the button stays disabled
                // for about 20 s.
                earnCreditsWaitCounter = earnCreditsWaitCounter + 20;

                creditsButton.setEnabled(false);


            }
        });


        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(WeatherActivity.this);
                // Only logs storage paths; the dialog below shows the folder address.
                Log.i("fun", "SDCARD MAIN DIRECTORY: "+ FOLDER_ADDRESS);
                Log.i("fun", "directory: "+Environment.getExternalStorageDirectory().getPath());

                File list[] = ContextCompat.getExternalFilesDirs(WeatherActivity.this, null);

                String tempPath=SD_CARD_DIRECTORY+ "/tumblrDownloader/";
                File tempFile = new File(tempPath);


                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setDataAndType(Uri.parse(tempPath), "*/*");

                Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
                intent2.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()), "*/*");

                //check download path
                Log.i("fun", "DOWNLOADS DIRECTORY: "+ Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
                 // The public Downloads folder plus "/tumblrDownloader/", the parent of the
                 // per-blog folders that picassoImageTarget writes into.
                 tempPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+"/tumblrDownloader/";
                 Uri selectedUri = Uri.parse(tempPath);

                Intent folderIntent = new Intent(Intent.ACTION_VIEW);

                folderIntent.setDataAndType(selectedUri, "image/*");
                // Not cancelable, so it closes only through its button, whose handler does nothing
                // beyond dismissing.
                new AlertDialog.Builder(WeatherActivity.this)
                        .setTitle("Your Images Folder Address:")
                        .setMessage(tempPath)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        })

                        .show();


            }


        });


        //check premissions...
        if (ContextCompat.checkSelfPermission(WeatherActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //Requesting permission.
            ActivityCompat.requestPermissions(WeatherActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION);
        }


        //check premissions...
        if (ContextCompat.checkSelfPermission(WeatherActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //Requesting permission.
            ActivityCompat.requestPermissions(WeatherActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION);
        }

        // Logs each app-specific external directory the device reports, one per storage volume.
        File[] list = ContextCompat.getExternalFilesDirs(WeatherActivity.this, null);
        int counter = 0;
        while (counter<list.length){
            Log.i("fun", "list[" +counter + "] : "+ list[counter]);
            counter++;
        }


        //update GUI
        updateGUI();


    } //end of onCreate



    /**
     * Seconds left before the credits button is enabled again; the credits button adds to it and
     * each updateGUI tick lowers it by one.
     */
    public int earnCreditsWaitCounter = 0;
    /**
     * Reads credits once, then refreshes the label and the credits-button countdown every second.
     * Each tick calls updateGUI again, which re-reads credits and schedules the next tick, until
     * the screen is destroyed.
     */
    public void updateGUI(){

        // Read at each call, so each one-second tick shows the stored value from the previous
        // call.
        creditsLeft = getSharedPreferences(MYSHAREDPREFREWARDSDATABASE, MODE_PRIVATE).getInt(MYCREDITSKEY, 100);


        // refreshes once a second and reschedules itself
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.v("FUN1", " updating GUI");
                infoCreditsText.setText(creditsLeft+"");

                // After a press sets the counter to 20, the ticks show "Wait 20 seconds", then 19
                // and so on. When the counter reaches 0, the button text is restored and the
                // button is enabled again.
                if(earnCreditsWaitCounter>0){
                    creditsButton.setText("Wait "+earnCreditsWaitCounter+" seconds");
                    earnCreditsWaitCounter--;

                }else {


                    creditsButton.setText("earn credits");
                    earnCreditsWaitCounter=0;

                    creditsButton.setEnabled(true);

                }



              // This check is what ends the loop; without it, ticks would keep touching views
              // after the screen is destroyed.
              if (!isDestroyed()) {
                  updateGUI();
              }
            }
        }, 1000);




        // Evaluated on each call, so the colors follow the stored credits: 29 shows red, and 30
        // shows black.
        if(creditsLeft<30){

            creditsButton.setTextColor(Color.RED);
            infoCreditsText.setTextColor(Color.RED);
        }else {

            creditsButton.setTextColor(Color.BLACK);
            infoCreditsText.setTextColor(Color.BLACK);
        }

    }


    /**
     * Wall-clock milliseconds, used both to stamp a download's start and to test it against
     * downloadOverFlowTime.
     */
    public long getTime(){

        return System.currentTimeMillis();

    }



    public void downloadImagesToInternal(){

        // A tick starts nothing while downloading is disabled or once the screen is closed, and the
        // chain ends there, so Load leaves every address to a later Download.
        if (!downloadEnabled || isDestroyed()) {
            return;
        }

        // With no address yet, this schedules the next tick. The check below then also sees the
        // index past the empty list and only logs, so exactly one next tick is queued.
        if (tumblrImageAdressArrayList.size()<1){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    downloadImagesToInternal();
                }
            }, downloadTaskPeriod);

        }

        // True once every collected address has been started. This branch logs and schedules
        // nothing, so the chain ends here and addresses appended later wait for another Download
        // press.
        if( downloadIndex > (tumblrImageAdressArrayList.size() - 1) ){


            Log.v("FUN1"," All Files Downloaded or No Credits Left====================================================");


        }else   {

            //control concurrent active downloads by simple queuing

  //cancel downloads waiting longer than downloadOverFlowTime
            int p=0;
            // Entries older than downloadOverFlowTime are cancelled through their Picasso tag and
            // dropped, which frees a slot. With the 30000 ms default, a download started at t =
            // 10000 ms is dropped on the first tick after t = 40000 ms. Failed loads, and loads
            // skipped without mounted storage, leave the list only this way.
            while(p<downloadQueueListActive.size()) {

                // An entry expires when its start time plus downloadOverFlowTime is earlier than
                // now.
                if( (downloadQueueListActive.get(p).downloadStartTime+downloadOverFlowTime) < getTime()) {

                        Log.v("FUN1", "DownloadTime OverFlow at: " + downloadQueueListActive.get(p).nameTag+" this item removed");
                        Log.v("FUN1", " dummy.nameTag: " + downloadQueueListActive.get(p).nameTag);
                        Log.v("FUN1", " dummy.downloadStartTime: " + downloadQueueListActive.get(p).downloadStartTime);
                        Log.v("FUN1", " current Time: " + getTime());
                        picassoDownload.cancelTag(downloadQueueListActive.get(p).nameTag);
                        // The decrement cancels the p++ below, so the entry that slides into slot
                        // p is checked next.
                        downloadQueueListActive.remove(p--);
                        Log.v("FUN1", " NEW downloadQueueListActive.size(): " + downloadQueueListActive.size());

                }
                p++;
            }



            //====no overflow active downloads will be here

 //start download/save/write

            if(downloadQueueListActive.size()<maxConcurrentDownload){


                {
                    //start download
                    setImageSaverIsBusy(true);
                    // Only one download starts per tick; the next tick, downloadTaskPeriod later,
                    // may start another.
                    Log.v("FUN1"," Downloading "+downloadIndex+ "/"+tumblrImageAdressArrayList.size()+" th  image");

                    DownloadingObject activeDownload = new DownloadingObject();
                    // Five-digit zero padding gives names that sort in order; index 7 becomes
                    // "00007.jpg". The same name serves as the Picasso tag, the file name and the
                    // key for removing the entry.
                    activeDownload.nameTag = String.format("%05d", downloadIndex) + ".jpg";
                    activeDownload.downloadStartTime = getTime();
                    // Records how many loads were active when this one started, a value from 0 to
                    // maxConcurrentDownload - 1.
                    activeDownload.order=downloadQueueListActive.size();


                    downloadQueueListActive.add(activeDownload);
                    Log.v("FUN1"," dummy.nameTag: "+activeDownload.nameTag);
                    Log.v("FUN1"," dummy.downloadStartTime: "+activeDownload.downloadStartTime);
                    Log.v("FUN1"," downloadQueueListActive.size(): "+downloadQueueListActive.size());

                    //add new item to download queue
                    downloadQueueList.add(downloadIndex);
                    // Must come after the add: the job attaches its Target to the last active
                    // entry, and its own index equals downloadIndex before the increment below.
                    downloadImagesToInternalJob();

                    //increase index
                    downloadIndex++;
                    // Schedules the next tick after a started download; ticks continue until every
                    // collected address has been started or downloading is disabled.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadImagesToInternal();
                        }
                    }, downloadTaskPeriod);

                }

            }else{
                //wait a little to free active download queue
                Log.v("FUN1"," downloadQueueListActive.size(): "+downloadQueueListActive.size()+ "...waiting...");

                // All slots are taken; the next tick first runs the overflow check again, which
                // may free a slot.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadImagesToInternal();
                    }
                }, downloadTaskPeriod);
            }


        }




    }





    /**
     * Starts the load for the address at downloadIndexJob and then advances that index. It expects
     * the scheduler to have just added that address's entry to the active list.
     */
    public void downloadImagesToInternalJob(){

        // Same zero-padded name as the entry the scheduler just created, because downloadIndexJob
        // equals downloadIndex at this point.
        String imageName = String.format("%05d", downloadIndexJob) + ".jpg";
        Log.v("FUN1", "saving: " + imageName);
        String imageUrl;

        // Prefers the 1280 address, then 500, then 400, taking the first that is not null.
        if (tumblrImageAdressArrayList.get(downloadIndexJob).getUrl_1280() != null) {
            imageUrl = tumblrImageAdressArrayList.get(downloadIndexJob).getUrl_1280();
        } else if (tumblrImageAdressArrayList.get(downloadIndexJob).getUrl_500() != null) {
            imageUrl = tumblrImageAdressArrayList.get(downloadIndexJob).getUrl_500();
        } else {
            imageUrl = tumblrImageAdressArrayList.get(downloadIndexJob).getUrl_400();
        }

        Log.v("FUN1", "image url: " + imageUrl);
        // The only caller, the scheduler tick, runs only while downloading is enabled.
        // Picasso holds a Target only weakly, so the active entry keeps it until it is removed.
        Target target = picassoImageTarget(WeatherActivity.this, tumblrBlogNameEditText.getText().toString(), imageName);
        downloadQueueListActive.get(downloadQueueListActive.size() - 1).target = target;
        // Without mounted storage there is no target, and the entry waits for the overflow check.
        if (target != null) {
            picassoDownload.load(imageUrl)
                    .tag(imageName)
                    .into(target);
        }
        downloadIndexJob++;

    }



    /**
     * Returns null when external storage is not mounted; otherwise it returns a Target that writes
     * the loaded bitmap as a file named imageName inside Downloads/tumblrDownloader/imageDir.
     */
    private Target picassoImageTarget(Context context, final String imageDir, final String imageName) {
        Log.d("fun1", " picassoImageTarget");
        ContextWrapper cw = new ContextWrapper(context);
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            File extSDFile = Environment.getExternalStorageDirectory();
            File path[]=  ContextCompat.getExternalFilesDirs(WeatherActivity.this, null);


            String tumblrDownloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+ "/tumblrDownloader/" + imageDir;
            File directory = new File( tumblrDownloadsPath );
            // mkdirs also creates missing parents. If creation fails, a Target is still returned,
            // and its writes fail into the IOException path.
            if ( ! directory.exists() ){
                if ( ! directory.mkdirs() ) {
                    Toast.makeText(WeatherActivity.this, tumblrDownloadsPath + " can't be created.", Toast.LENGTH_SHORT).show();
                    Log.d("fun1", tumblrDownloadsPath + " can't be created.");
                }else {
                    Toast.makeText(WeatherActivity.this, tumblrDownloadsPath + " can be created.", Toast.LENGTH_SHORT).show();
                    Log.d("fun1", tumblrDownloadsPath + " can be created.");
                }
            }



            return new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                    // write the image on a background thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // directory is captured by the anonymous class, which Java allows
                            // because it is never reassigned.
                            File mypath = new File(directory, imageName);
                            FileOutputStream fos = null;
                            Log.d("fun1", imageName + " run1");
                            try {

                                // PNG is lossless, so compress ignores the quality value of 100;
                                // writing happens off the main thread because compressing a large
                                // bitmap can take a while.
                                fos = new FileOutputStream(mypath);
                                // Use the compress method on the BitMap object to write image to the OutputStream

                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                Log.d("fun1", imageName + " try1");
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.d("fun1", imageName + " catch1");
                                // Nothing was saved, so the finally block only frees the slot.
                                return;
                            }finally{

                                Log.d("fun1", imageName + " finally1");
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                    Log.d("fun1", imageName + " image closed successfully");
                                    // The queues are edited on the main thread, where the
                                    // scheduler tick reads them.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d("fun1", imageName + " removed from download queue list, size of queue: "+ downloadQueueList.size());
                                            // Integer.valueOf returns an Integer, so
                                            // List.remove(Object) removes the value rather than a
                                            // position: "00007.jpg" gives 7, which removes the
                                            // element 7 wherever it sits.
                                            downloadQueueList.remove(Integer.valueOf(imageName.replace(".jpg", "")));

                                            // Matches by substring of the tag. Each index has its
                                            // own name, so normally one entry is removed;
                                            // remove(p) without stepping back means the entry
                                            // sliding into slot p is not re-checked on this pass.
                                            for(int p=0;p<downloadQueueListActive.size();p++) {
                                                if (downloadQueueListActive.get(p).nameTag.contains(imageName)) {

                                                    Log.v("FUN1", "Downloaded "+imageName+ " successfully, this item removed");
                                                    Log.v("FUN1", "Downloaded : "+downloadQueueListActive.get(p).nameTag);
                                                    Log.v("FUN1", "image.downloadStartTime: "+downloadQueueListActive.get(p).downloadStartTime);
                                                    Log.v("FUN1", " current Time: "+getTime());
                                                    downloadQueueListActive.remove(p);

                                                    Log.v("FUN1", "NEW downloadQueueListActive.size(): "+downloadQueueListActive.size());
                                                }
                                            }
                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.d("fun1", imageName + " image could not closed successfully");
                                }
                                finally {

                                    Log.d("fun1", imageName + " releasing download job free");
                                    // Runs after the close attempt whether or not it threw.
                                    setImageSaverIsBusy( false);
                                }


                            }

                            // Reached only after a successful write, because the catch above
                            // returns; only saved images update the info line and spend a credit.
                            Log.v("fun1", "image saved to >>>" + mypath.getAbsolutePath());
                            // Called from the writer thread, so the view update goes through
                            // setTextUI's post to the main thread.
                            setTextUI(infoText, imageName+ " downloaded");

                            // Each saved image costs one credit. Credits are re-read from
                            // preferences first, on the main thread as the credits button does,
                            // so that credits added by the button are kept. The count never goes
                            // below 0.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    creditsLeft = getSharedPreferences(MYSHAREDPREFREWARDSDATABASE, MODE_PRIVATE).getInt(MYCREDITSKEY, 100);
                                    creditsLeft = creditsLeft -1;
                                    if (creditsLeft<0){
                                        creditsLeft = 0;
                                    }
                                    getSharedPreferences(MYSHAREDPREFREWARDSDATABASE, MODE_PRIVATE).edit().putInt(MYCREDITSKEY, creditsLeft).commit();
                                    Log.v("fun1", "credits updated: " + creditsLeft);
                                }
                            });





                        }
                    }).start();
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // No file is written and no credit is taken; the entry stays active until its
                    // overflow time passes.
                    Log.i("fun1", "onBitmapFailed");
                    Log.d("fun1", " releasing download job free 2");
                    setImageSaverIsBusy(false);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // Called before the load begins; it only logs, since there is nothing to show
                    // while waiting.
                    Log.i("fun1", "onPrepareLoad");
                }
            };

        } else {
            return null;
        }
    }



    /**
     * Lets background writer threads update a view: the text is set later on the main thread.
     */
    private void setTextUI(final TextView textView, final String strUpdateString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.setText(strUpdateString);
            }
        });
    }

    public static void hideKeyboard( Activity activity ) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            // A new unattached View is used only so that getWindowToken can be called when nothing
            // has focus.
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Turns the start and stop fields into a range of posts, caps it by credits and by
     * posts_total, then issues one page request per blockSize posts. It is called from the
     * post-count response listener.
     */
    public void downloadImagesData(){


        // The label holds creditsLeft as plain digits, so this reads the credits shown at the last
        // updateGUI tick.
        int availableCredits = Integer.valueOf(infoCreditsText.getText().toString());
        int startIndexInt=0;
        try {
            // Non-numbers throw here and leave the index at 0. A value such as "12.5" passes
            // parseDouble but makes Integer.valueOf throw, so it also gives 0.
            Double.parseDouble(startIndexText.getText().toString());
            startIndexInt = Integer.valueOf(startIndexText.getText().toString());
            if (startIndexInt<0){
                // Negative input is taken as its absolute value, so "-20" becomes 20.
                startIndexInt=0-startIndexInt;
            }
        } catch (NumberFormatException e) {

        }


        int stopIndexInt=0;
        try {
            Double.parseDouble(stopIndexText.getText().toString());
            stopIndexInt = Integer.valueOf(stopIndexText.getText().toString());
            if (stopIndexInt<0){
                stopIndexInt=0-stopIndexInt;
            }
        } catch (NumberFormatException e) {

        }


        int startIndexInt2=0;
        int stopIndexInt2=0;

        // Equal values, including both fields left empty (0 and 0), or a start past the stop fall
        // back to posts 0 to 100.
        if(startIndexInt>=stopIndexInt){
            //get first 100 elements
            startIndexInt2=0;
            stopIndexInt2=100;
            Log.v ("FUN1", "starting....start > stop !" );

        }else {

            startIndexInt2=startIndexInt;
            stopIndexInt2=stopIndexInt;


        }



        Log.v ("FUN1", "starting....start:" + startIndexInt2 + "   stop:"  + stopIndexInt2 );
        startIndex=startIndexInt2;
        // Start 40 and stop 160 give 120 posts; with 100 credits the count is capped to 100, and
        // with a posts_total of 80 it becomes 80.
        maxNumberOfImagesToDownload = stopIndexInt2-startIndexInt2;


        if ( maxNumberOfImagesToDownload > availableCredits ){
            maxNumberOfImagesToDownload=availableCredits;
            Log.v ("FUN1", "not enough credits" );
        }

        // A blog with 0 posts makes the count 0, so the loop below sends no request.
        if( posts_total < maxNumberOfImagesToDownload ){
            maxNumberOfImagesToDownload=posts_total;
            Log.v ("FUN1", "not enough posts" );
        }




        Log.v ("FUN1", "starting....startIndex:" +startIndex + "   maxNumberOfImagesToDownload:" +maxNumberOfImagesToDownload+ "   credits:" + availableCredits );

        //downloadImageNames
        while (startIndex< (maxNumberOfImagesToDownload + startIndexInt2 )){

            infoText.setText("getting file URLs, index:"+startIndex);
            try {

                if (isUrlSSL) {
                    // Each URL is the scheme, then BASE_URL ending in "start=", then the start
                    // index and "&num=" with the block size.
                    finalURL_SSL = "https://" + BASE_URL + (startIndex ) + "&num=" + blockSize;
                    downloadPostsPage(finalURL_SSL);
                } else {
                    finalURL = "http://" + BASE_URL + (startIndex ) + "&num=" + blockSize;
                    downloadPostsPage(finalURL);
                }
                // Pauses 500 ms between page requests on the calling thread; the responses
                // themselves arrive later through Volley.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.v("FUN1", "interrupt exception " +e.getLocalizedMessage() );

            }
            startIndex = startIndex + blockSize;

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only reports the outcome; no action is retried after the user grants access.
        if (requestCode == REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "You grant write external storage permission. Please click original button again to continue.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "You denied write external storage permission.", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "You grant READ external storage permission. Please click original button again to continue.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "You denied READ external storage permission.", Toast.LENGTH_LONG).show();
            }
        }

    }


    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Asks for the blog's post count over https and over http. The first successful answer
     * cancels the other request, sets posts_total and starts paging.
     */
    public void getTotalPostsNumber() {
        String httpsUrl;
        String httpUrl;



        // Mirrors the host rule used for BASE_URL: a custom domain is used as the full host,
        // otherwise the name becomes a subdomain.
        if(checkBoxCustomDomain.isChecked()){

            httpsUrl = "https://"+blogName  +"/api/read/json";
            httpUrl = "http://"+blogName  +"/api/read/json";
        }else {

            httpsUrl = "https://"+blogName +".tumblr.com/api/read/json";
            httpUrl = "http://"+blogName +".tumblr.com/api/read/json";


        }

        Log.v("FUN1", "BlogName:" + blogName + ":");
        Log.v("FUN1", "in getTotalPostsNumber url: " + httpsUrl);
        Log.v("FUN1", "in getTotalPostsNumber url: " + httpUrl);
        // A fresh object per call, so cancelAll stops only this call's pair of requests and not
        // any earlier page request.
        final Object postsTotalTag = new Object();

        StringRequest httpsRequest = new StringRequest(Request.Method.GET, httpsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers on the main thread and skips delivery to a cancelled
                        // request, so only the listener of whichever request answers first runs.
                        requestQueue.cancelAll(postsTotalTag);
                        Log.v("FUN1", "first index of {: " + response.indexOf("{"));
                        // Keeps the text from the first "{" and drops the last character, so a
                        // body like `x = {"a":1};` becomes `{"a":1}`. The body must contain "{";
                        // otherwise substring receives -1 and throws.
                        response = response.substring(response.indexOf("{"), response.length() - 1);
                        Log.v("FUN1", "SSL JSON FILE CHAR SIZE:" + response.length());
                        // The request that succeeds first runs the paging pass with its own scheme.
                        isUrlSSL = true;

                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // A body without "posts-total" throws JSONException, which is only
                            // logged, so no paging starts.
                            posts_total = jsonResponse.getInt("posts-total");

                            maxIndexText.setText(Integer.toString(posts_total)+" ");
                            Log.v("FUN1", "# of TOTAL POSTS: " + posts_total);


                            // Paging begins only once the count is known, because
                            // downloadImagesData caps its range by posts_total.
                            downloadImagesData();



                        } catch (JSONException e ) {
                            Log.v("FUN1", "EXCEPTION JSON" + e.getLocalizedMessage() );
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("FUN1", "cannot get json Error Response: in https call" + error.getLocalizedMessage());


            }
        });


        StringRequest httpRequest = new StringRequest(Request.Method.GET, httpUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.cancelAll(postsTotalTag);
                        Log.v("FUN1", "first index of {: " + response.indexOf("{"));
                        response = response.substring(response.indexOf("{"), response.length() - 1);
                        Log.v("FUN1", "JSON FILE CHAR SIZE:" + response.length());
                        isUrlSSL = false;


                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            posts_total = jsonResponse.getInt("posts-total");


                            maxIndexText.setText(Integer.toString(posts_total)+" ");
                            Log.v("FUN1", "# of TOTAL POSTS: " + posts_total);

                            downloadImagesData();



                        } catch (JSONException e) {
                            Log.v("FUN1", "EXCEPTION JSON" + e.getLocalizedMessage() );
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("FUN1", "cannot get json  Error Response: in http call " + error.getLocalizedMessage());


            }
        });



        // Both the plain and the TLS request are queued under one tag, so the first answer cancels
        // the other.
        httpRequest.setTag(postsTotalTag);
        httpsRequest.setTag(postsTotalTag);
        // Queued before the https request, though whichever answers first still wins.
        requestQueue.add(httpRequest);

        requestQueue.add(httpsRequest);

    }


    /**
     * Requests one page of posts and appends an address for each usable photo post or regular post
     * with an embedded jpg image, then refreshes the list. Responses may arrive in any order, so
     * list order follows arrival, not post order.
     */
    public void downloadPostsPage(String url) {
        Log.v("FUN1", "in download2 url: " + url);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("FUN1", "first index of {: " + response.indexOf("{"));
                        // Same unwrapping as the post-count response: text before the first "{"
                        // and the final character are dropped.
                        response = response.substring(response.indexOf("{"), response.length() - 1);

                        Log.v("FUN1", "JSON FILE CHAR SIZE:" + response.length());


                        try {

                            JSONObject jsonResponse = new JSONObject(response);
                            // Each page response refreshes posts_total, so the value seen by a
                            // later paging pass is the latest one reported.
                            posts_total = jsonResponse.getInt("posts-total");
                            JSONArray postsArray = jsonResponse.getJSONArray("posts");


                            int postSize = postsArray.length();

                            Log.v("FUN1", "posts size:" + postSize + "\n");

                            // The try block wraps the whole loop, so a JSONException on any post
                            // ends the page; addresses appended before that post stay in the list.
                            for (int i = 0; i < postSize; i++) {

                                JSONObject photoObject = postsArray.getJSONObject(i);

                                String selectedType = photoObject.getString("type");
                                if (selectedType.compareTo("photo") == 0) {

                                    // getString throws when a photo post lacks this key, which
                                    // ends the page through the catch below. Addresses containing
                                    // ".gif" are skipped and do not use an imageIndex number.
                                    String url1280 = photoObject.getString("photo-url-1280");
                                    if (!url1280.contains(".gif")) {
                                        TumblrImageAdress tumblrImageAdress = new TumblrImageAdress();
                                        tumblrImageAdress.setImageIndex(imageIndex);
                                        imageIndex++;
                                        // All three size flags start false and are set true only
                                        // for the sizes the post provides.
                                        tumblrImageAdress.setSize_1280(false);
                                        tumblrImageAdress.setSize_500(false);
                                        tumblrImageAdress.setSize_400(false);
                                        if (photoObject.has("photo-url-1280")) {
                                            String photoUrl1280 = photoObject.getString("photo-url-1280");
                                            tumblrImageAdress.setUrl_1280(photoUrl1280);
                                            tumblrImageAdress.setSize_1280(true);
                                            Log.v("FUN1", "i:" + i + " photoUrl1280: " + photoUrl1280);

                                        }


                                        if (photoObject.has("photo-url-500")) {
                                            String photoUrl500 = photoObject.getString("photo-url-500");
                                            tumblrImageAdress.setUrl_500(photoUrl500);
                                            tumblrImageAdress.setSize_500(true);
                                            Log.v("FUN1", "i:" + i + " photoUrl500: " + photoUrl500);

                                        }

                                        if (photoObject.has("photo-url-400")) {
                                            String photoUrl400 = photoObject.getString("photo-url-400");
                                            tumblrImageAdress.setUrl_400(photoUrl400);
                                            tumblrImageAdress.setSize_400(true);
                                            Log.v("FUN1", "i:" + i + " photoUrl400: " + photoUrl400);

                                        }  //image size checks

                                        tumblrImageAdressArrayList.add(tumblrImageAdress);


                                    }// gif check

                                }  //photo type check

                                else if (selectedType.compareTo("regular") == 0) {


                                    String regularContent = photoObject.getString("regular-body");
                                    Log.v("FUN1", "i:" + i + " regular-body: " + regularContent);
                                    // Needs both markers before cutting, so the indexOf calls
                                    // below find "img src" and ".jpg".
                                    if( (regularContent.contains("img src")) && (regularContent.contains(".jpg") )  )
                                    {
                                        int regularContentStartIndex = 0;
                                        // Cuts to the first "img src". If "http" is then at 9 and
                                        // ".jpg" at 30, the address is characters 9 to 33, ending
                                        // with ".jpg". A ".jpg" before the first "http" fails the
                                        // check below and adds nothing.
                                        regularContent= regularContent.substring(regularContent.indexOf("img src"));
                                        regularContentStartIndex = regularContent.indexOf("http");
                                        int regularContentStopIndex = regularContent.indexOf(".jpg");
                                        if (regularContentStopIndex> regularContentStartIndex){

                                            String imgAddress = regularContent.substring(regularContentStartIndex,regularContentStopIndex+4 );

                                            Log.v("FUN1", "i:" + i + " TYPE:REGULAR" + " \nadress: " + imgAddress);


                                            TumblrImageAdress tumblrImageAdress = new TumblrImageAdress();
                                            tumblrImageAdress.setImageIndex(imageIndex);
                                            imageIndex++;
                                            tumblrImageAdress.setSize_1280(false);
                                            tumblrImageAdress.setSize_500(false);
                                            tumblrImageAdress.setSize_400(false);
                                            // Only the 1280 slot is filled for an address found in
                                            // a regular post, so the download job's preference
                                            // order picks it.
                                            tumblrImageAdress.setUrl_1280(imgAddress);
                                            tumblrImageAdress.setSize_1280(true);
                                            tumblrImageAdressArrayList.add(tumblrImageAdress);

                                        }




                                    }

                                    //regular type check
                                }




                            }



                        } catch (JSONException e) {
                            Log.v("FUN1", "EXCEPTION JSON" + e.getLocalizedMessage() );


                        }

                        // Runs after the catch too, so addresses appended before a parse failure
                        // are still shown.
                        adapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("FUN1", "Error Response: " + error.getLocalizedMessage());

            }
        });

        requestQueue.add(stringRequest);

    }




    /**
     * Shows the shared address list, one card per address. It holds a reference to the list rather
     * than a copy, so appends by the page parser appear after each notifyDataSetChanged.
     */
    public class WeatherAdapter extends RecyclerView.Adapter<WeatherViewHolder> {

        private ArrayList<TumblrImageAdress> list;
        LinearLayout imgBackGroundLnLyt;


        public WeatherAdapter(ArrayList<TumblrImageAdress> tumblrImageAdressArrayList) {
            list = tumblrImageAdressArrayList;
        }


        @Override
        public void onBindViewHolder(WeatherViewHolder weatherViewHolder, int i) {
            // The card at position i shows the address at the same position in the shared list.
            weatherViewHolder.updateUI(list.get(i));

            Log.v("FUN1", "in onBindViewHolder ");
        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        @Override
        public WeatherViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_weather, viewGroup, false);

            Log.v("FUN1", "in onCreateViewHolder - Adapter() ");

            return new WeatherViewHolder(v);
        }
    }


    /**
     * One card: the address's running number and a scaled preview image.
     */
    public class WeatherViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mBackLyt;
        int i = 1;
        private TextView imageIndex;
        private ImageView tumblrImg;
        private ImageView tumblrImg2;
        private TextView tumblrImgAdress;
        private TextView tumblrImgAdress2;


        public WeatherViewHolder(View itemView) {
            super(itemView);

            Log.v("FUN1", "in WeatherViewHolder() ");
            mBackLyt = itemView.findViewById(R.id.imgBackGroundLnLyt);
            imageIndex = itemView.findViewById(R.id.imageIndex);
            tumblrImg = itemView.findViewById(R.id.tumblrImg);
            tumblrImgAdress = itemView.findViewById(R.id.tumblrImgAdress);
        }

        public void updateUI(final TumblrImageAdress tumblrImageAdress) {
            Log.v("FUN1", "in updateUI: ");
            // Shows the running number assigned when the address was collected, which keeps
            // counting across passes.
            imageIndex.setText(Integer.toString(tumblrImageAdress.getImageIndex()));
            String bigUrl="";



            // Same order as the download job: the 1280 address first, then 500, then 400.
            if (tumblrImageAdress.getUrl_1280() != null) {
                 bigUrl = tumblrImageAdress.getUrl_1280();
            } else if (tumblrImageAdress.getUrl_500() != null) {
                bigUrl = tumblrImageAdress.getUrl_500();
            } else {
                bigUrl = tumblrImageAdress.getUrl_400();
            }

            if (bigUrl != "") {
                // Resizes to fit inside 80% of the screen while keeping the aspect ratio; on a
                // 1080 by 1920 screen the bounds are 864 by 1536 pixels.
                Picasso.get().load( tumblrImageAdress.getUrl_1280() ).resize(screenWidth*8/10,screenHeight*8/10).centerInside().into(tumblrImg);
            }else{
                Log.v("FUN1", "in updateUI... no 1280, 500, or 400 image ");
            }

        }


    }


    /**
     * Bookkeeping for one active load: its file name and tag, its start time in wall-clock
     * milliseconds, its position at creation, and its Target. Picasso holds Targets only weakly,
     * so this reference keeps the Target alive until the entry is removed.
     */
    public class DownloadingObject {
        public String nameTag;
        public long downloadStartTime;
        public int order;
        public Target target;
    }

}
