/*
 * Feeds a RecyclerView with market posts, topped by an auto-advancing advert slider. The
 * constructor and updateList put a placeholder post at index 0 of the shown list, so row 0 always
 * becomes the slider header. They also keep a full copy that filter searches. getItemViewType
 * picks one of four layouts from the position and each post's tagval; onCreateViewHolder inflates
 * it and onBindViewHolder fills it. Tapping a post row opens MarketDetailsActivity with that post.
 * Alongside sit helpers for media-type checks, local download paths, playback intents, a per-row
 * file download task, a like request with retry, sharing and a MediaStore video lookup.
 */
package com.cytelix.jaguza.adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.MarketDetailsActivity;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.asynchtasks.AddExperienceLike;
import com.cytelix.jaguza.classes.MarketPostClass;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.classes.VideoInfo;
import com.cytelix.jaguza.fragments.MainSicknessPostFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * Rows currently shown. Index 0 is always the header placeholder, because the constructor,
     * both branches of filter and updateList each put it first.
     */
    ArrayList<MarketPostClass> data = new ArrayList<>();
    ArrayList<SliderClass> adverts = new ArrayList<>();
    private static final String TAG = "MarketAdapter";

    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_MARKET = 2;
    private static final int TYPE_TITLE = 3;

    /**
     * Points at the most recently constructed adapter, since each constructor call overwrites it.
     */
    private static MarketAdapter sInstance;
    Context mcontext;
    private LayoutInflater mInflater;

    private Handler sliderhandler;
    private Runnable animateViewPager;
    ImageSlideAdapter slideradapter;
    /**
     * Shared by every header's slide runnable and touch listener. While true, the runnable neither
     * advances the pager nor schedules itself again.
     */
    boolean stopSliding = false;

    public MarketAdapter(ArrayList<MarketPostClass> data, ArrayList<SliderClass> adverts,Context context){
        // The posts are copied into a new list rather than held directly, so the clear() calls in
        // filter and updateList never empty the caller's list. The advert list, by contrast, is
        // kept by reference.
        ArrayList<MarketPostClass> list  = new ArrayList<>();
        // placeholder item for the slider header at position 0
        list.add(new MarketPostClass("~","~","~","~","~","~",
                0,0,"","",0,0,
                1, 1,
                "","","","","",""
                ));

        list.addAll(data);
        this.data = list;
        this.adverts  = adverts;
        this.mcontext= context;
        // Unfiltered copy, placeholder included. filter rebuilds data from it; an empty query
        // restores it whole.
        this.arraylist = new ArrayList<MarketPostClass>();
        this.arraylist.addAll(list);
        mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sInstance = this;
    }

    /**
     * Highest position animated so far. Rows at or below it are skipped, so scrolling back up
     * shows no slide-in, while each new lower row animates over 500 ms.
     */
    int lastPosition = 0;
    private void animate(RecyclerView.ViewHolder holder, int position) {
        if(position>=lastPosition){
            Animation animation = AnimationUtils.loadAnimation(mcontext, R.anim.push_left_in);
            animation.setDuration(500);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Matches on the lowercased suffix with no dot, so "IMG.PNG" gives true (it becomes
     * "img.png"), and so does any name ending in those letters, such as "xjpg".
     */
    public static boolean isImageFile(String path) {
        String ext[] = "jpg, png, gif, jpeg".split(", ");
        for (int i = 0, len = ext.length; i < len; i++) {
            if (path.toLowerCase().endsWith(ext[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same suffix rule with both sides lowercased. Because the short entries carry no dot, a path
     * like "posts" matches the "TS" entry and returns true.
     */
    public static boolean isMultimedia(String path) {
        String inputText = "MP3, 3GP, MP4, M4A, AAC, WAV, TS, FLAC, OGG, MID, XMF, MXMF, RTTTL, RTX, OTA, IMY";
        String stringArray[] = inputText.split(", ");
        for (int i = 0, len = stringArray.length; i < len; i++) {
            String pattern = stringArray[i];
            if (path.toLowerCase().endsWith(pattern.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the URI to whichever installed app handles audio; startActivity throws if no app can
     * handle it.
     */
    public static void playAudio(Context context,String placeId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(placeId);
        intent.setDataAndType(data, "audio/*");
        context.startActivity(intent);
    }

    /**
     * Same as playAudio but declares the data as video/mp4.
     */
    public static void playVideo(Context context,String placeId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(placeId);
        intent.setDataAndType(data, "video/mp4");
        context.startActivity(intent);
    }

    /**
     * The first element of typeVal picks the download subfolder; any value other than image,
     * video, audio or document falls back to the videos folder. The path is returned only if the
     * file already exists there, otherwise null. For example, {"audio"} with "a.mp3" returns
     * "/sdcard/jaguza/downloads/audios/a.mp3" when that file is present.
     */
    public static String  resolveFilePath(String[] typeVal,String videofilename) {
        if (typeVal[0].equalsIgnoreCase("image")) {
            String fileLoc = "/sdcard/jaguza/downloads/images/" +videofilename;
            File abssfl = new File("/sdcard/jaguza/downloads/images",videofilename);
            if(abssfl.exists()){
                return fileLoc;
            }else {
                return null;
            }
        }
        if (typeVal[0].equalsIgnoreCase("video")) {
            String fileLoc = "/sdcard/jaguza/downloads/videos/" +videofilename;
            File abssfl = new File("/sdcard/jaguza/downloads/videos",videofilename);
            if(abssfl.exists()){
                return fileLoc;
            }else {
                return null;
            }
        }
        if (typeVal[0].equalsIgnoreCase("audio")) {
            String fileLoc = "/sdcard/jaguza/downloads/audios/" +videofilename;
            File abssfl = new File("/sdcard/jaguza/downloads/audios",videofilename);
            if(abssfl.exists()){
                return fileLoc;
            }else {
                return null;
            }
        }
        if (typeVal[0].equalsIgnoreCase("document")) {
            String fileLoc = "/sdcard/jaguza/downloads/documents/" +videofilename;
            File abssfl = new File("/sdcard/jaguza/downloads/documents",videofilename);
            if(abssfl.exists()){
                return fileLoc;
            }else {
                return null;
            }
        }else
            {
            String fileLoc = "/sdcard/jaguza/downloads/videos/" +videofilename;
            File abssfl = new File("/sdcard/jaguza/downloads/videos",videofilename);
            if(abssfl.exists()){
                return fileLoc;
            }else {
                return null;
            }
        }
    }

    /**
     * Shows a fixed audio placeholder; the context and cover URL are not used.
     */
    public void displayImageAudio(
            final Context context, final String coverImageUrl, final ImageView imageview
    ) {
        try {
            imageview.setImageResource(R.drawable.audio_placeholder);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void displayImageVideo(
            final Context context, final String coverImageUrl, final ImageView imageview) {
        imageview.setVisibility(View.VISIBLE);
        try {

            // GINGERBREAD_MR1 is API 10, so the Picasso branch runs only on devices older than
            // that. Glide here requests the same URL again as its own thumbnail.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                RequestBuilder<Drawable> mviderequest = Glide.with(context).load(coverImageUrl);
                mviderequest.thumbnail(Glide.with(context).load(coverImageUrl));
                mviderequest.into(imageview);
            } else {
                Uri muri = Uri.parse(coverImageUrl);
                RequestCreator mviderequest = Picasso.get().load(muri);
                mviderequest.into(imageview, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        // Picasso reports a failed load here, and the generic placeholder replaces
                        // the image.
                        imageview.setImageResource(R.drawable.placeholder);
                    }
                });

        }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private ArrayList<MarketPostClass> arraylist;
    /**
     * The query is lowercased with the default locale and matched as a substring of each post's
     * title, content or location. For example, "maize" keeps a post titled "Maize seeds". A new
     * placeholder goes in first so row 0 stays the header; an empty query instead copies arraylist
     * back, which already starts with its placeholder.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        data.clear();
        if (charText.length() == 0) {
            data.addAll(arraylist);
            Log.d("search",""+arraylist.size());
        }
        else
        {
            data.add(new MarketPostClass("~","~","~","~","~","~",
                    0,0,"","",0,0,
                    1, 1,
                    "","","","","",""
            ));
            for (MarketPostClass wp : arraylist)
            {
                if (wp.title.toLowerCase(Locale.getDefault()).contains(charText)||
                      wp.content.toLowerCase(Locale.getDefault()).contains(charText)||
                        wp.location.toLowerCase(Locale.getDefault()).contains(charText)) {
                    data.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, header placeholder at index 0 included; changes to it change what the
     * adapter shows.
     */
    public ArrayList<MarketPostClass> getAllItems() {
        return data;
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Position 0 is always the header. Otherwise tagval "marketprices" selects the market layout,
     * "title" the title layout, and anything else falls to 1, the same value as TYPE_ITEM.
     * Matching ignores case, so "Title" also gives TYPE_TITLE.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return ITEM_VIEW_TYPE_HEADER;
        }
        if(data.get(position).tagval.equalsIgnoreCase("marketprices")) {
            return TYPE_MARKET;
        }
        if(data.get(position).tagval.equalsIgnoreCase("title")) {
            return TYPE_TITLE;
        }else {
            return 1;
        }
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * The holder's class, fixed by onCreateViewHolder from getItemViewType, decides which branch
     * runs. Any holder that is not one of the three post types is treated as the header.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHItem){
            final VHItem item = (VHItem) holder;
            String author = data.get(position).title;
            String desc = data.get(position).content;
            String details = data.get(position).location;
            String time = data.get(position).tagval;
            String locationtxt = ""+data.get(position).likes_count;
            String datetxt  = ""+data.get(position).comment_count;
            String amount    = CommonUtilities.formatNumber(""+data.get(position).price);
            String currency    = new UserPreferences(mcontext).getActiveMktCurrency();
            // The formatted price is joined to the user's active market currency with no separator
            // between them.
            String authorVal= amount+currency;
            Log.d("TAG-mk1", "onBindViewHolder: "+currency);

            item.title_val.setText(CommonUtilities.formatHtmlText(author));
            item.desc.setText(CommonUtilities.formatHtmlText(desc).toString().trim());
            item.author.setText(CommonUtilities.formatHtmlText(authorVal));
            item.locationTxt.setText(CommonUtilities.formatHtmlText(details));
            item.datetxt.setText(CommonUtilities.formatTimeVal(mcontext,(data.get(position).time)));
            final ImageView localResizableImageView = item.img;
            // tagval is read into a variable named time. For "text" posts the empty drawable is
            // set first, but the photo load further down still runs for every VHItem.
            if (time.equalsIgnoreCase("text")) {
                localResizableImageView.setVisibility(View.VISIBLE);
                localResizableImageView.setImageResource(R.drawable.ic_empty);

            } else if (time.equalsIgnoreCase("image")) {
                localResizableImageView.setVisibility(View.VISIBLE);
            }

            // The bound post is stored as the row's tag, and the click handler reads it back from
            // the view. It therefore opens whichever post was bound last to this recycled row.
            item.rel_main.setTag(data.get(position));
            item.rel_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<MarketPostClass> list = new ArrayList<>();
                    MarketPostClass obj = (MarketPostClass)v.getTag();
                    list.add(obj);
                    Intent in = new Intent(mcontext, MarketDetailsActivity.class);
                    in.putExtra("id", obj.id);
                    in.putExtra("title",obj.title);
                    in.putExtra("details", obj.content);
                    in.putExtra("image", obj.photo);
                    in.putExtra("latitude", obj.latitude);
                    in.putExtra("longitude",obj.longitude );
                    // The post also travels as a one-item parcelable list, so MarketPostClass must
                    // be Parcelable for putParcelableArrayListExtra.
                    in.putParcelableArrayListExtra("listingItem",list);
                    mcontext.startActivity(in);
                }
            });
            final String photoStr = data.get(position).photo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
            {
                try {
                    // Glide decodes the photo at the width and height given by the img_width and
                    // img_height integer resources, and shows ic_empty while loading.
                    RequestBuilder<Drawable> eRequest = Glide.with(mcontext).load(photoStr).placeholder(R.drawable.ic_empty);
                    eRequest.override(
                            mcontext.getResources().getInteger(R.integer.img_width),
                            mcontext.getResources().getInteger(R.integer.img_height)).
                            into(localResizableImageView);
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                Uri muri = Uri.parse(photoStr);
                RequestCreator mUri = Picasso.get().load(muri);
                mUri.resize(
                        mcontext.getResources().getInteger(R.integer.img_width),
                        mcontext.getResources().getInteger(R.integer.img_height));
                mUri.placeholder(R.drawable.ic_empty);

                mUri.into(localResizableImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        localResizableImageView.setImageResource(R.drawable.ic_empty);
                    }
                });
            }
        }
        else if(holder instanceof VHItemMarket) {
            final VHItemMarket item = (VHItemMarket) holder;
            String author = data.get(position).title;
            String desc = data.get(position).content;
            String details = data.get(position).location;
            String id      = ""+data.get(position).user_id;
            String time = data.get(position).tagval;
            String locationtxt = ""+data.get(position).likes_count;
            String datetxt  = ""+data.get(position).comment_count;
            String amount    = CommonUtilities.formatNumber(""+data.get(position).price);
            String currency    = new UserPreferences(mcontext).getActiveMktCurrency();
            String authorVal= amount+currency;
            Log.d("TAG-mk2", "onBindViewHolder: "+currency);

            item.title_val.setText(CommonUtilities.formatHtmlText(author));
            item.desc.setText(CommonUtilities.formatHtmlText(desc));
            // In market rows the view named thumbnail is a TextView, and it shows the post's
            // user_id as text.
            item.thumbnail.setText(id);
            item.author.setText(CommonUtilities.formatHtmlText(authorVal));
            item.locationTxt.setText(CommonUtilities.formatHtmlText(details));
            item.datetxt.setText(CommonUtilities.formatTimeVal(mcontext,(data.get(position).time)));

            item.rel_main.setTag(data.get(position));
            item.rel_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<MarketPostClass> list = new ArrayList<>();
                    MarketPostClass obj = (MarketPostClass)v.getTag();
                    list.add(obj);
                    Intent in = new Intent(mcontext, MarketDetailsActivity.class);
                    in.putExtra("id", obj.id);
                    in.putExtra("title",obj.title);
                    in.putExtra("details", obj.content);
                    in.putExtra("image", obj.photo);
                    in.putExtra("latitude", obj.latitude);
                    in.putExtra("longitude",obj.longitude );
                    in.putParcelableArrayListExtra("listingItem",list);
                    mcontext.startActivity(in);
                }
            });
        }
        else if(holder instanceof VHItemTitle) {
            final VHItemTitle item = (VHItemTitle) holder;
            String author = data.get(position).title;


            item.title_val.setText(CommonUtilities.formatHtmlText(author));

        }
        else {
            // Only position 0 maps to the header type, so this branch binds the slider row.
            VHHeader itemHead = (VHHeader) holder;
                itemHead.setAdvertItem();
        }

    }


    /**
     * If inflation throws, the exception is printed and null is returned to the RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try{
            if (viewType == ITEM_VIEW_TYPE_HEADER) {
                final View view = mInflater.inflate(R.layout.slider_header_placeholder, parent, false);
                return new VHHeader(view);
            }
            else if (viewType == TYPE_MARKET) {
                final View view = mInflater.inflate(R.layout.market_item_list, parent, false);
                return new VHItemMarket(view);
            }
            else if (viewType == TYPE_TITLE) {
                final View view = mInflater.inflate(R.layout.market_item_title, parent, false);
                return new VHItemTitle(view);
            }
            else {
                final View view = mInflater.inflate(R.layout.market_item, parent, false);
                return new VHItem(view);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
            return null;

    }

    /**
     * Holder for ordinary post rows. Besides the views it carries a progress handler and a
     * download task for the row.
     */
    public static class VHItem extends RecyclerView.ViewHolder {
        public TextView title_val, author, locationTxt,desc, datetxt;
        public ImageView img;
        RelativeLayout commentBtn, likeBtn, shareBtn, rel_main;

        /**
         * Each handled message schedules another empty message 100 ms later, so once any message
         * arrives the handler keeps posting to itself.
         */
        public Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                mHandler.sendEmptyMessageDelayed(0, 100);
                super.handleMessage(msg);
            }
        };
        /**
         * An AsyncTask instance can run only once, so this holds one download for the lifetime of
         * the holder.
         */
        AsyncTask<String, String, String> taskDownload;


        public VHItem(View itemView) {
            super(itemView);
            author =  (TextView) itemView.findViewById(R.id.author);
            title_val = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.descprtion);
            img = (ImageView) itemView.findViewById(R.id.thumbnail);
            rel_main = (RelativeLayout) itemView.findViewById(R.id.rel_main);
            locationTxt = (TextView) itemView.findViewById(R.id.locationtxt);
            datetxt= (TextView) itemView.findViewById(R.id.datetxt);

            // The thumbnail fills the row's width, and its height is taken from
            // HomeActivity.mHeaderHeight at the moment the holder is created.
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    HomeActivity.mHeaderHeight +0);
            img.setLayoutParams(imgParams);
            taskDownload = new DownloadFileFromURL();
        }

        /**
         * Copies a remote file into a typed folder under /sdcard/jaguza/downloads. It reports
         * percent progress to the holder's handler and swaps the row image when the copy succeeds.
         */
        public class DownloadFileFromURL extends AsyncTask<String, String, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.d("app", "started download");

            }

            /**
             * Downloading file in background thread *
             */
            @Override
            protected String doInBackground(String... f_url) {

                InputStream input = null;
                OutputStream output = null;
                try {
                    URL url = new URL(f_url[0]);
                    String f_n = f_url[1];
                    String[] typeVal = f_url[2].split("\n");
                    String filePath = "";
                    String type = "videos";

                    // Folder choice here mirrors resolveFilePath, so a file this task saves can
                    // later be found by that method. Unknown types go to videos.
                    if (typeVal[0].equalsIgnoreCase("image")) {
                        type = "images";
                    } else if (typeVal[0].equalsIgnoreCase("video")) {
                        type = "videos";
                    } else if (typeVal[0].equalsIgnoreCase("audio")) {
                        type = "audios";
                    } else if (typeVal[0].equalsIgnoreCase("document")) {
                        type = "documents";
                    }

                    // The first connection is opened only to read the content length. openStream
                    // then makes a separate request for the bytes.
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    int lenghtOfFile = conection.getContentLength();
                    input = new BufferedInputStream(url.openStream(), 5 * 1024);
                    String root = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File("/sdcard/jaguza/downloads/" + type);
                    myDir.mkdirs();
                    File file = new File(myDir, f_n);
                    // Rejects names such as "../x" whose canonical path resolves outside the type
                    // folder. The input stream is closed before returning null.
                    if (!isInsideDir(myDir, file)) {
                        input.close();
                        return null;
                    }
                    // Any existing file of the same name is deleted first, so the new download
                    // replaces it.
                    if (file.exists()) file.delete();
                    filePath = "/sdcard/jaguza/downloads/" + type + "/" + f_n;

                    output = new FileOutputStream(filePath);
                    byte data[] = new byte[5 * 1024];
                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Example: 2048 of 10240 bytes read gives 2048*100/10240 = 20. When the
                        // length is unknown, getContentLength returns -1 and the percentage comes
                        // out negative. A length of 0 throws ArithmeticException, which the catch
                        // turns into a null result.
                        int amtDown = (int) ((total * 100) / lenghtOfFile);
                        publishProgress("" + amtDown);

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();

                    return filePath;
                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                } finally {
                    // Closes whatever streams were opened when an exception cuts the copy short.
                    // On the normal path they are already closed, and closing these stream types
                    // again has no effect.
                    try { if (output != null) output.close(); } catch (IOException ignored) { }
                    try { if (input != null) input.close(); } catch (IOException ignored) { }
                }

                return null;
            }

            /**
             * Appending the separator keeps a sibling folder whose name merely starts with the
             * same text, such as "images2" next to "images", from counting as inside.
             */
            private boolean isInsideDir(File dir, File file) throws IOException {
                String dirPath = dir.getCanonicalPath() + File.separator;
                return file.getCanonicalPath().startsWith(dirPath);
            }


            @Override
            protected void onProgressUpdate(String... progress) {
                try {
                    int progVal = Integer.parseInt(progress[0]);
                    // The percentage is sent as the message's what code, delayed 100 ms, to the
                    // holder's handler.
                    mHandler.sendEmptyMessageDelayed(progVal, 100);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onPostExecute(String file_url) {

                // A null result means the download failed or was refused, and the row is left
                // unchanged.
                if (file_url != null) {

                img.setImageResource(R.drawable.placeholder);

                }


            }
        }
    }

    /**
     * Holder for marketprices rows. It has text fields only, and its root is a LinearLayout rather
     * than the RelativeLayout of VHItem.
     */
    public static class VHItemMarket extends RecyclerView.ViewHolder {
        public TextView title_val, author, desc, locationTxt,datetxt,thumbnail ;
        android.widget.LinearLayout rel_main;


        public VHItemMarket(View itemView) {
            super(itemView);
            author =  (TextView) itemView.findViewById(R.id.author);
            title_val = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.descprtion);
            thumbnail = (TextView) itemView.findViewById(R.id.thumbnail);
            rel_main = (android.widget.LinearLayout) itemView.findViewById(R.id.rel_main);
            locationTxt = (TextView) itemView.findViewById(R.id.locationtxt);
            datetxt= (TextView) itemView.findViewById(R.id.datetxt);

        }

    }
    /**
     * Holder for section-title rows, which show only the post's title.
     */
    public static class VHItemTitle extends RecyclerView.ViewHolder {
        public TextView title_val;



        public VHItemTitle(View itemView) {
            super(itemView);

            title_val = (TextView) itemView.findViewById(R.id.title);


        }

    }

    /**
     * Holder for the slider row. Its three slider fields shadow the adapter's fields of the same
     * names, and the header's code uses only its own.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        private Runnable animateViewPager;
        private ImageSlideAdapter slideradapter;
        private Handler sliderhandler;
        ViewPager vpager;
        ProgressBar loading;

        public VHHeader(View itemView) {
            super(itemView);
            vpager = (ViewPager) itemView.findViewById(R.id.vpager_post);
            loading = (ProgressBar) itemView.findViewById(R.id.slider_progress);
        }

        /**
         * Builds the runnable that moves the pager one page forward every 3 s. It jumps back to
         * page 0 after the last page: with 3 adverts it shows 0, 1, 2, 0 and so on.
         */
        public void runnable(final int size) {
            sliderhandler = new Handler();
            animateViewPager = new Runnable() {
                @Override
                public void run() {
                    if (!stopSliding) {
                        if (vpager.getCurrentItem() == size - 1) {
                            vpager.setCurrentItem(0);
                        } else {
                            vpager.setCurrentItem(vpager.getCurrentItem() + 1, true);
                        }

                    sliderhandler.postDelayed(animateViewPager, 3000);
                    }
                }
            };
        }

        /**
         * Empty adverts hide both pager and spinner. A holder that already has a handler is being
         * rebound, so its pending slide is cleared and restarted after 1 s instead of building a
         * second adapter. The first bind sets up the adapter, the touch handling and the 3 s loop.
         */
        public void setAdvertItem(){
            if(adverts.isEmpty()){
                vpager.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
            }else {
                if (sliderhandler!=null){
                    sliderhandler.removeCallbacks(animateViewPager);
                    sliderhandler.postDelayed(animateViewPager, 1000);
                }else {
                    slideradapter = new ImageSlideAdapter(mcontext, adverts);
                    vpager.setAdapter(slideradapter);
                    loading.setVisibility(View.GONE);
                    vpager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // Keeps the RecyclerView from taking over horizontal swipes meant for
                            // the pager.
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            switch (motionEvent.getAction()){
                                case MotionEvent.ACTION_MOVE:
                                    if (sliderhandler!=null){
                                        if (!stopSliding){
                                            // A drag pauses the loop by setting the shared flag
                                            // and removing the pending slide. The flag check keeps
                                            // repeated move events from redoing this.
                                            stopSliding = true;
                                            sliderhandler.removeCallbacks(animateViewPager);
                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // On release the loop resumes after 1 s. sliderhandler is
                                    // assigned by runnable() straight after this listener is
                                    // attached, so it is already set when a touch arrives.
                                    if(adverts==null) return false;
                                    if (adverts.size()==0)return false;
                                    stopSliding = false;
                                        sliderhandler.removeCallbacks(animateViewPager);
                                        sliderhandler.postDelayed(animateViewPager, 1000);

                            }
                            // Returning false lets the ViewPager still handle the touch itself.
                            return false;
                        }
                    });
                    runnable(adverts.size());
                    sliderhandler.postDelayed(animateViewPager, 3000);
                }
            }
        }
    }

    /**
     * Runs an AddExperienceLike request with the user and post ids. The string "error" means the
     * request failed and brings up a retry dialog. Any other result is parsed as JSON: status 1
     * refreshes the list in MainSicknessPostFragment.sInstance, status 2 means the like already
     * exists, and anything else reports failure.
     */
    public void performAddLike(final String user_id, final String experience_id){
        final AddExperienceLike mAddLike = new AddExperienceLike() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onPostExecute(String result) {
                if(!result.equalsIgnoreCase("error")) {

                    try {
                        JSONObject json = new JSONObject(result);

                        if (json.getInt("status") == 1) {
                            MainSicknessPostFragment.sInstance.refreshList();
                        } else if (json.getInt("status") == 2) {
                            Toast.makeText(mcontext, "You aready liked this!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mcontext, "Like failed!", Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        Log.d("gettingjson", e.toString());
                    }
                }else {
                    AlertDialog.Builder aBuilder = new AlertDialog.Builder(mcontext);
                    aBuilder.setMessage(mcontext.getResources().getString(R.string.Failed_check_your_internet_connection));

                    aBuilder.setPositiveButton(mcontext.getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retrying calls this method again, which builds and runs a fresh
                            // task, since an AsyncTask cannot be executed twice.
                            performAddLike(user_id,experience_id);
                        }
                    });

                    // The dialog cannot be dismissed by back or outside taps. Try again
                    // repeats the same like request; Cancel closes it without a retry.
                    aBuilder.setNegativeButton(mcontext.getResources().getString(R.string.action_cancel), null);
                    aBuilder.setCancelable(false);

                    // Showing Alert Message
                    aBuilder.show();
                }

            }
        };
        mAddLike.execute(user_id,experience_id);
    }

    /**
     * Picks the unit from the base-1024 logarithm. For example, 1536 gives log10(1536)/log10(1024)
     * ≈ 1.06, which truncates to 1, and 1536/1024 = 1.5, so the result is "1.5 KB". Sizes of zero
     * or below return "0"; the units array stops at TB.
     */
    public String readableFileSize(long size) {
        if(size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * The store link from app_playstore_link is appended to the body after a run of spaces, and
     * the user chooses the sharing app.
     */
    public void shareItem(String body,String subject){
        String getShareLink = (mcontext.getResources().getString(R.string.app_playstore_link));
        body +="         "+getShareLink;

        Intent sharing = new Intent(Intent.ACTION_SEND);
        sharing.setType("text/plain");
        sharing.putExtra(Intent.EXTRA_TEXT, body);
        sharing.putExtra(Intent.EXTRA_SUBJECT, subject);
        mcontext.startActivity(Intent.createChooser(sharing, "Share using"));
    }

    /**
     * Splits the argument at its last '/'. For example, "/sdcard/jaguza/downloads/videos/clip.mp4"
     * gives the name "clip.mp4", and a value with no '/' keeps the whole string as the name.
     */
    public  VideoInfo getVideoId(Context context, String videofilename) {
        VideoInfo videoinfo = null;

        String videofilename2 = videofilename.substring(videofilename.lastIndexOf("/") + 1);
        String videofilename2path = videofilename.substring(0, videofilename.lastIndexOf("/") + 1);

        Log.d("LoadingFiles", videofilename2path + "___" + videofilename2);
        ContentResolver cr = context.getContentResolver();
        String[] projection = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
        };

        // SQL LIKE with % on both sides matches any stored video whose path contains the app's
        // videos download folder.
        String[] selectionArgs = new String[] {
                "%jaguza/downloads/videos%"
        };
        String likeCondition = MediaStore.Video.Media.DATA+" like?";

        String selection = likeCondition;

        // Newest DATE_TAKEN first, so when several display names contain the file name, the most
        // recent one is returned.
        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";

        Cursor videocursor = cr.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );

        ArrayList<VideoInfo> videoInfoArrayList = new ArrayList<>();

        // Columns are read by index, so their order must match the projection: id, display name,
        // duration.
        while (videocursor.moveToNext()) {

            // id
            int id = videocursor.getInt(0);

            // display name
            String displayname = videocursor.getString(1); //title variable

            // duration
            int duration = videocursor.getInt(2);

            videoInfoArrayList.add(new VideoInfo(id,displayname,duration,false));

            Log.d("LoadingFiles", displayname + ":" + duration);


        }
        videocursor.close();

        // Matching uses contains on the display name, not equality. If no video matches, the
        // result is null.
        for(VideoInfo vInfo : videoInfoArrayList){
            if(vInfo.getTitle().contains(videofilename2)){
                videoinfo = vInfo;
                return videoinfo;
            }
        }
        return null;
    }

    /**
     * Replaces the contents of both lists in place, each with a new placeholder followed by the
     * given posts. Any active filter is dropped, and later filter calls search the new set.
     */
    public void updateList(ArrayList<MarketPostClass> data){
        this.data.clear();
        ArrayList<MarketPostClass> list  = new ArrayList<>();
        list.add(new MarketPostClass("~","~","~","~","~","~",
                0,0,"","",0,0,
                1, 1,
                "","","","","",""
        ));

        list.addAll(data);
        this.data.addAll(list);
       arraylist.clear();
        arraylist.addAll(list);
        this.notifyDataSetChanged();
    }

}
