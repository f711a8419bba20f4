/*
 * Takes a user name, loads that profile page on Instagram and shows the profile picture found in
 * it. A search starts from the keyboard's Done action or from the search button; both paths hide
 * the keyboard, check connectivity, strip whitespace into et_text and run getImage. getImage
 * scrapes the page's meta tags with Jsoup, rewrites the picture URL into down and decodes it, then
 * on the main thread shows the result and reveals the large-view button only on success. Errors
 * from the background thread reach the main thread through the shared bol_eror flag. The
 * large-view button opens Large_Show with down and et_text.
 */
package com.renronor.profilephotoviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.liuguangqiang.cookie.CookieBar;
import com.onesignal.OneSignal;
import com.victor.loading.rotate.RotateLoading;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends Activity {

    PhotoView imageView;
    /**
     * et_text is the whitespace-free name of the last search and down its rewritten picture URL; a
     * search writes both and btn_large reads them.
     */
    String img_url, et_text, down;
    /**
     * bitmap holds the last decoded picture and is null after a failed search.
     */
    Bitmap bitmap, save_bitmap;
    Button btn_search, btn_large;
    EditText et_search;
    RotateLoading rotateLoading;
    /**
     * Set on the background thread when a fetch fails, read and reset to false in onPostExecute.
     */
    Boolean bol_eror = false;
    InterstitialAd mInterstitialAd;
    AdView adView;
    NativeExpressAdView nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Starts Firebase Analytics for the app; the returned instance is not kept.
        FirebaseAnalytics.getInstance(this);

        imageView = findViewById(R.id.imageView);
        et_search = findViewById(R.id.et_search);
        btn_search = findViewById(R.id.btn_search);
        btn_large = findViewById(R.id.btn_large);
        adView = findViewById(R.id.adView);
        nativeAdView = findViewById(R.id.adViews);
        rotateLoading = findViewById(R.id.rotateloading);
        rotateLoading.bringToFront();

        AdRequest adRequest = new AdRequest.Builder().build();
        // The native ad gets its own request, separate from the banner's in reklamBANNER.
        nativeAdView.loadAd(adRequest);

        // Stays hidden until a search decodes a picture, so it cannot open Large_Show before down
        // is set.
        btn_large.setVisibility(View.INVISIBLE);

        reklamBANNER();//burası banner reklam buton

        // OneSingal Codes
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();


        // The Done key runs the same steps as the search button in fabAction; the two copies need
        // to change together.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes Done; any other action returns false so the default
                // handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager inputManager =
                            (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    if (internetKontrol()) {

                        et_text = et_search.getText().toString();
                        // \s+ removes all whitespace, so " my name " becomes "myname"; input of
                        // only spaces becomes empty and is rejected below.
                        et_text = et_text.replaceAll("\\s+", "");
                        if (et_text.isEmpty()) {

                            new CookieBar.Builder(MainActivity.this)
                                    .setLayoutGravity(Gravity.TOP)
                                    .setDuration(500)
                                    .setBackgroundColor(R.color.ToolBar)
                                    .setTitle(getResources().getString(R.string.cookie_title))
                                    .show();

                        } else {

                            new getImage().execute();
                        }
                    } else {

                        new CookieBar.Builder(MainActivity.this)
                                .setLayoutGravity(Gravity.TOP)
                                .setDuration(900)
                                .setBackgroundColor(R.color.ToolBar)
                                .setTitle(getResources().getString(R.string.cookie_internet_eror))
                                .show();
                    }
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * doInBackground does the network work off the main thread; onPreExecute and onPostExecute run
     * on the main thread and drive the spinner and views.
     */
    public class getImage extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // A new search starts without the last picture.
            bitmap = null;
            try {
                Elements eler;
                Element ele_image;
                // A failed request or an HTTP error status throws an IOException, which the outer
                // catch turns into bol_eror.
                Document document = Jsoup.connect("https://www.instagram.com/" + et_text + "/").get();

                eler = document.select("meta");

                // Depends on page layout: the 15th meta element (index 14) is taken as the
                // picture. With fewer than 15, get() throws IndexOutOfBoundsException, which also
                // sets bol_eror.
                ele_image = eler.get(14);


                // The content attribute of that meta element is taken as the picture URL.
                img_url = ele_image.attr("content");
                // Every "s150x150" in the URL becomes "s960x960"; a URL without it is used
                // unchanged, so down equals img_url.
                down = img_url.replace("s150x150", "s960x960");

                InputStream input = null;
                try {
                    input = new URL(down).openStream();
                } catch (IOException e1) {
                    bol_eror = true;
                    e1.printStackTrace();
                }

                // A failed openStream leaves input null and sets bol_eror; decodeStream then
                // returns null.
                bitmap = BitmapFactory.decodeStream(input);
                // Closes only a stream that was opened.
                if (input != null) {
                    input.close();
                }
            } catch (IOException | IndexOutOfBoundsException e) {
                // Network, parse and too-few-meta failures all end here, leaving bitmap null.
                bol_eror = true;
                e.printStackTrace();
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
            if (bol_eror) {

                // Reset before showing the message so the next search starts without a stale
                // error.
                bol_eror = false;
                new CookieBar.Builder(MainActivity.this)
                        .setLayoutGravity(Gravity.TOP)
                        .setDuration(500)
                        .setBackgroundColor(R.color.ToolBar)
                        .setMessage(getResources().getString(R.string.cookie_msg))
                        .show();
            }

            // bitmap is cleared when a search starts, so after an error the view is emptied.
            imageView.setImageBitmap(bitmap);

            // btn_large is visible only after a successful decode, and then opens Large_Show with
            // down from that search.
            if (!(bitmap == null)) {

                // With this one check both visibility states follow the outcome of the latest
                // search.
                btn_large.setVisibility(View.VISIBLE);
            } else {
                btn_large.setVisibility(View.INVISIBLE);
            }


            super.onPostExecute(result);
        }
    }


    /**
     * Creates an interstitial and starts its first load; each of the three listener callbacks
     * requests a new ad.
     */
    private void reklamGECIS() {//geçiş reklamı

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

    /**
     * Loads the banner into the adView from the layout with a plain request.
     */
    private void reklamBANNER() {//banner reklam

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


    }

    /**
     * Dispatches by the clicked view's id; the View parameter is the clicked button.
     */
    public void fabAction(View view) {

        switch (view.getId()) {


            case R.id.btn_search://burası edittext deki yazıyı almaya yarıyor

                InputMethodManager inputManager =
                        (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                // Hides the keyboard before the same checks the Done listener performs.
                inputManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);


                // Without a network no search starts and a CookieBar is shown for 900 ms.
                if (internetKontrol()) {

                    et_text = et_search.getText().toString();
                    et_text = et_text.replaceAll("\\s+", "");
                    if (et_text.isEmpty()) {

                        new CookieBar.Builder(MainActivity.this)
                                .setLayoutGravity(Gravity.TOP)
                                .setDuration(500)
                                .setBackgroundColor(R.color.ToolBar)
                                .setTitle(getResources().getString(R.string.cookie_title))
                                .show();

                    } else {

                        new getImage().execute();
                    }


                } else {

                    new CookieBar.Builder(MainActivity.this)
                            .setLayoutGravity(Gravity.TOP)
                            .setDuration(900)
                            .setBackgroundColor(R.color.ToolBar)
                            .setTitle(getResources().getString(R.string.cookie_internet_eror))
                            .show();
                }

                break;

            case R.id.btn_large:

                // Large_Show reads these under the keys "url" and "user"; the key strings must
                // match there.
                Intent gonder = new Intent(MainActivity.this, Large_Show.class);
                gonder.putExtra("url", down);
                gonder.putExtra("user", et_text);
                startActivity(gonder);

                break;


            default:

                break;
        }
    }

    /**
     * Returns the root of external storage plus et_text + ".jpg", or null when that root is
     * missing and mkdirs fails; the same name always maps to the same file.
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
        String mImageName = et_text + ".jpg";
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    /**
     * Writes save_bitmap as a JPEG at quality 65, replacing any earlier file of that name;
     * failures are only logged with an empty tag and show no message.
     */
    private void imageSAVER() {

        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {

            // Reached when getOutputMediaFile returns null because the storage root could not be
            // created.
            Toast.makeText(MainActivity.this, "Resim Dosyası Bulunmadı", Toast.LENGTH_SHORT).show();
            return;
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                save_bitmap.compress(Bitmap.CompressFormat.JPEG, 65, fos);
                fos.close();
                Toast.makeText(MainActivity.this, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();

            } catch (FileNotFoundException e) {

                Log.d("", "File not found: " + e.getMessage());
            } catch (IOException e) {
                Log.d("", "Error accessing file: " + e.getMessage());
            }
        }
    }

    /**
     * Returns true only when an active network exists and is connected or connecting, so a search
     * can still fail later.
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
}
