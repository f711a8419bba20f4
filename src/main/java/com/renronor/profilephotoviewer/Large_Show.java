/*
 * Shows one picture full-screen from a URL passed in the launching intent, with menu items to save
 * it to external storage or share it. onCreate reads the "url" and "user" extras, checks
 * connectivity and starts getImage, which downloads and decodes the bitmap off the main thread and
 * puts it into the zoomable PhotoView. Save copies what the view shows into save_bitmap and writes
 * it as a JPEG named after the user. Share writes the downloaded bitmap as a PNG in the cache
 * directory and offers it through a FileProvider content URI. An interstitial ad loaded in
 * onCreate is shown after a share or a successful save.
 */
package com.renronor.profilephotoviewer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.liuguangqiang.cookie.CookieBar;
import com.victor.loading.rotate.RotateLoading;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Large_Show extends AppCompatActivity {
    PhotoView photoView;
    RotateLoading rotateLoading;
    /**
     * bitmap is filled by getImage from the download and is what Mshare sends; save_bitmap is the
     * view's drawing cache taken when Save is picked and is what imageSAVER writes.
     */
    Bitmap bitmap, save_bitmap;
    /**
     * Both come from the intent extras; username becomes the saved file's name.
     */
    String url, username;


    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large__show);
        this.getActionBar();


        // Runs before the view setup so mInterstitialAd exists before any menu item that calls
        // show() can be picked.
        reklamGECIS();

        photoView = findViewById(R.id.large_view);
        rotateLoading = findViewById(R.id.rotateloading);
        // Raises the spinner above its sibling views so the PhotoView does not hide it.
        rotateLoading.bringToFront();

        Bundle extras = getIntent().getExtras();
        // MainActivity fills these keys with its rewritten picture URL and the searched name; the
        // key strings must match on both sides.
        url = extras.getString("url");
        username = extras.getString("user");

        // Without a network the picture is never fetched, so the view stays empty and bitmap stays
        // null.
        if (internetKontrol()) {
            new getImage().execute();
        } else {
            new CookieBar.Builder(Large_Show.this)
                    .setLayoutGravity(Gravity.TOP)
                    .setDuration(900)
                    .setTitle(getResources().getString(R.string.cookie_internet_eror))
                    .show();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated save and share items appear; their clicks arrive in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu, menu);

        return true;
    }

    /**
     * Creates the interstitial and starts its first load; each of the three listener callbacks
     * (closed, failed, loaded) requests a new ad.
     */
    private void reklamGECIS() {
        //geçiş reklamı
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.gecis_unit));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                super.onAdLoaded();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // requestPermissions returns at once. The save below runs before the user answers, so
            // on first use it can run without storage access and end in imageSAVER's save_eror.
            case R.id.save:
                IzinKontroEt();

                try {
                    // The drawing cache is the PhotoView's current rendering, so the saved image
                    // is what is on screen at the view's size, not the downloaded bitmap.
                    photoView.buildDrawingCache();
                    save_bitmap = photoView.getDrawingCache();
                    // Exceptions from the cache or from imageSAVER fall to the catch below;
                    // imageSAVER also reports its own I/O errors.
                    imageSAVER();
                } catch (Exception e) {
                    Toast.makeText(Large_Show.this, getResources().getString(R.string.save_eror), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.share:

                try {
                    Mshare();
                } catch (Exception e) {
                    Toast.makeText(Large_Show.this, getResources().getString(R.string.share_eror), Toast.LENGTH_SHORT).show();
                }

                // Runs after the share attempt whether it succeeded or not.
                mInterstitialAd.show();

                break;

            default:

                break;

        }
        // Every item, including ones that reach default, is reported as handled.
        return true;

    }

    /**
     * onPreExecute and onPostExecute run on the main thread around doInBackground, so the spinner
     * starts before the download and stops when the picture is set.
     */
    public class getImage extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            InputStream input = null;
            try {
                // On an IOException the trace is printed and bitmap keeps its previous value,
                // which is null on first load.
                input = new URL(url).openStream();
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {

            rotateLoading.start();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            rotateLoading.stop();
            // A null bitmap leaves the view empty.
            photoView.setImageBitmap(bitmap);

            super.onPostExecute(result);
        }
    }


    /**
     * Returns true only when an active network exists and is connected or connecting; a connecting
     * network counts, so the download can still fail afterwards.
     */
    public boolean internetKontrol() {//internet in açık ya da kapalı olduğunu denetliyoruz.
        ConnectivityManager intKontrol =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo intBilgi = intKontrol.getActiveNetworkInfo();
        if (intBilgi != null && intBilgi.isConnectedOrConnecting()) {
            return true;
            //her hangi bir network servisine bağlı
        }
        return false;
        //her hangi bir network servisine bağlı değil
    }

    /**
     * Returns the root of external storage plus username + ".jpg"; null only when that root is
     * missing and mkdirs fails.
     */
    private File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(String.valueOf(Environment.getExternalStorageDirectory()));

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {

                return null;
            }
        }
        // Create a media file name
        String mImageName = username + ".jpg";
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    /**
     * FileOutputStream replaces any earlier file of that name; the bitmap is written as JPEG at
     * quality 65, then the success message and the ad are shown.
     */
    private void imageSAVER() {

        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {

            // Reached when getOutputMediaFile returns null because the storage root could not be
            // created.
            Toast.makeText(Large_Show.this, "Resim Dosyası Bulunmadı", Toast.LENGTH_SHORT).show();
            return;
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                save_bitmap.compress(Bitmap.CompressFormat.JPEG, 65, fos);
                fos.close();
                Toast.makeText(Large_Show.this, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
                mInterstitialAd.show();


            } catch (FileNotFoundException e) {

                Log.d("", "File not found: " + e.getMessage());
                Toast.makeText(Large_Show.this, getResources().getString(R.string.save_eror), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Log.d("", "Error accessing file: " + e.getMessage());
                Toast.makeText(Large_Show.this, getResources().getString(R.string.save_eror), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes bitmap as a PNG at quality 100 to cache/images/image.png, overwriting the previous
     * share, then sends it with a send intent through a chooser.
     */
    public void Mshare() {
        try {
            File file = new File(this.getCacheDir(), "images");
            // The result is ignored because mkdirs also returns false when the directory already
            // exists; a real failure shows up as FileNotFoundException on the next line.
            file.mkdirs();
            FileOutputStream fOut = new FileOutputStream(file + "/image.png");
            // With no downloaded picture bitmap is null, and the NullPointerException skips this
            // catch and reaches the caller's catch.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();

        } catch (IOException e) {
            e.printStackTrace();
            // Shares nothing; the caller shows share_eror.
            throw new RuntimeException(e);
        }

        // Rebuilds the same path written above; the folder and file names must stay in sync with
        // it.
        File imagePath = new File(this.getCacheDir(), "images");
        File newFile = new File(imagePath, "image.png");

        // The authority must match a provider declared for the app with a path that covers
        // cache/images, otherwise getUriForFile throws IllegalArgumentException, which the caller
        // reports as share_eror.
        Uri contentUri = FileProvider.getUriForFile(this, "com.example.myapp.fileprovider", newFile);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            // The provider derives the MIME type from the file's extension, so a .png file gives
            // image/png.
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_title)));
        }
    }


    /**
     * On API 23 and later asks for both storage permissions together when either is missing; below
     * 23 nothing is requested because permissions are granted at install.
     */
    private void IzinKontroEt() {
        String[] izinler = {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE

        };
        // Must equal the case value in onRequestPermissionsResult.
        int izinKodu = 67;
        if (Build.VERSION.SDK_INT >= 23 &&
                (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        ) {
            requestPermissions(izinler, izinKodu);
        }
    }


    @Override
    public void onRequestPermissionsResult(

            int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 67://IZİN KONTRL KODU

                // Only grantResults[0] is checked, which is WRITE_EXTERNAL_STORAGE because results
                // follow the order of the requested array; a denial or a cancelled dialog (empty
                // results) shows nothing, and the save is not retried.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //izin alındı
                    Toast.makeText(this, getResources().getString(R.string.save_msg), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }


}
