/*
 * Binds a feed whose position 0 is an advert header and whose other positions are post rows, each
 * built from one SliderClass. For each post, onBindViewHolder splits newline-packed fields, loads
 * a thumbnail with Glide or Picasso, and wires buttons for like, share, comments, details,
 * playback and download. A per-holder AsyncTask saves media under
 * /sdcard/jaguza/downloads/<folder>, and resolveFilePath finds those files on later binds so the
 * row offers play instead of download. Posts in a translatable language are translated by a
 * network request whose state (0 to 3) lives on the post and drives the translate button. The
 * constructor, filter and updateList each put a "~" placeholder at index 0 so the header keeps its
 * slot, and arraylist keeps the unfiltered rows that filter searches.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.PlayingVideo;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.activities.CommentActivity;
import com.cytelix.jaguza.activities.DetailsActivity;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.PlayingVideoActivity;
import com.cytelix.jaguza.asynchtasks.AddExperienceLike;
import com.cytelix.jaguza.classes.ResizableImageView;
import com.cytelix.jaguza.classes.SliderClass;
import com.cytelix.jaguza.classes.VideoInfo;
import com.cytelix.jaguza.fragments.MainSicknessPostFragment;
import com.cytelix.jaguza.translation.Languages;
import com.cytelix.jaguza.translation.TranslateData;
import com.cytelix.jaguza.translation.TranslationUtils;
import com.cytelix.jaguza.util.Preferences;
import com.cytelix.jaguza.util.RateTextCircularProgressBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.androidnetworking.common.Priority;
import com.androidnetworking.common.ANRequest.GetRequestBuilder;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Position 0 is the header type and every later position is a post row. Posts are read from data
 * by adapter position, so data and the positions RecyclerView sees must stay in step through
 * notifyDataSetChanged.
 */
public class PostRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    //viewpager variables
    ImageSlideAdapter slideradapter;
    private Handler sliderhandler;
    private Runnable animateViewPager;
    /**
     * Shared by every header holder's runnable and touch listener. While true, the advance
     * runnable stops reposting itself, so the slider halts until a touch-up sets it back to false.
     */
    boolean stopSliding = false;

    /**
     * Rows now shown, with a placeholder at index 0 for the header. filter clears and refills this
     * list in place, so it can hold fewer posts than arraylist.
     */
    ArrayList<SliderClass> data = new ArrayList<>();
    /**
     * The caller's advert list is stored as a reference, not copied, so the header slider reads
     * whatever that list holds when it is first set up.
     */
    ArrayList<SliderClass> adverts = new ArrayList<>();
    /**
     * Set by each constructor call. onBindViewHolder takes the content resolver for video
     * thumbnails from this instance's context.
     */
    private static PostRecyclerViewAdapter sInstance;
    private static final String TAG = "PostRecyclerViewAdapter";
    /**
     * Full, unfiltered rows including the index-0 placeholder. filter restores data from it when
     * the query is empty and searches it, skipping index 0, otherwise.
     */
    private ArrayList<SliderClass> arraylist;
    private LayoutInflater mInflater;
    Context mcontext;
    /**
     * These two values match the literals 1 and 0 that getItemViewType returns and that
     * onCreateViewHolder compares against.
     */
    private static final int TYPE_ITEM = 1;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    /**
     * Read once from preferences when the adapter is built. It decides whether rows offer
     * translation and is sent as the request's target language.
     */
    private final String language;

    /**
     * Only the first slot is the header, which works because data always starts with the
     * placeholder row.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    /**
     * Header holders only start or restart the advert slider. Post holders get text, listeners,
     * translation state and a thumbnail chosen by the post's type, and several type branches
     * return early once their image is set.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHItem) {
            final VHItem item = (VHItem) holder;
            // Name and description go through formatHtmlText, and a finished translation later
            // replaces both on the same views.
            item.title_val.setText(CommonUtilities.formatHtmlText(data.get(position).item_name));
            item.desc.setText(CommonUtilities.formatHtmlText(data.get(position).description));
            // more_desc must hold at least two lines, location then date, e.g. "Farm A\nyesterday"
            // gives "Farm A" and "yesterday". With fewer lines, splitext[1] throws
            // ArrayIndexOutOfBoundsException.
            final String[] splitext = data.get(position).more_desc.split("\n");
            // type packs four lines: media type, like count, comment count and author. For example
            // "video\n4\n2\nAuthor" shows 4 likes and 2 comments by "Author". Fewer than four
            // lines make split1[3] throw.
            String[] split1 = data.get(position).type.split("\n");
            String type = "" + split1[0];
            String like_count = "" + split1[1];
            String cmt_count = "" + split1[2];
            String author = "" + split1[3];
            item.author.setText(CommonUtilities.formatHtmlText(author));
            item.locationTxt.setText(CommonUtilities.formatHtmlText(splitext[0]));
            item.datetxt.setText(CommonUtilities.formatHtmlText(splitext[1]));
            item.likeCountTxt.setText(like_count);
            item.commentCountTxt.setText(cmt_count);
            final ResizableImageView image = item.img;
            // This chain only sets a first image or action state. The type branches after the
            // translation code decide the final image and which controls are visible.
            if (type.equalsIgnoreCase("image")) {
                image.setVisibility(View.VISIBLE);
            } else if (type.equalsIgnoreCase("audio")) {
                image.setImageResource(R.drawable.audio_placeholder);
            } else if (type.equalsIgnoreCase("video")) {
                // Marks the play icon active for video rows before their thumbnail is chosen
                // below.
                item.imgAction.setSelected(true);
                item.imgAction.setEnabled(true);
                image.setImageResource(R.drawable.placeholder);
            } else if (type.equalsIgnoreCase("document")) {

            }
            // Each listener reads its post back from the view's tag. startTranslation also
            // compares likeBtn's tag with the post to tell whether this holder still shows it.
            item.commentBtn.setTag(data.get(position));
            item.likeBtn.setTag(data.get(position));
            item.shareBtn.setTag(data.get(position));
            item.commentCountTxt.setTag(data.get(position));

            // A like is sent only for a logged-in user. The list then refreshes through
            // performAddLike, which calls the fragment's refreshList on status 1.
            item.likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SliderClass data = (SliderClass) v.getTag();
                    // A user counts as logged in when the stored user id is non-empty.
                    if (Preferences.getInstance(mcontext).getUserId().length() > 0) {
                        Toast.makeText(mcontext, "Adding ur like, please wait!", Toast.LENGTH_SHORT).show();
                        String userId = Preferences.getInstance(mcontext).getUserId();
                        performAddLike(userId, data.item_id);
                    } else {
                        // A guest gets a snackbar on the fragment's static coordinator layout, and
                        // no request is sent.
                        CommonUtilities.toastWithSnackBar(mcontext, MainSicknessPostFragment.coordinatorLayout, mcontext.getResources().getString(R.string.First_Login_or_Sign_Up_to_continue), R.color.white, R.color.colorPrimaryDark);

                    }
                }
            });
            // The shared body is the post name and description on separate lines, and the subject
            // is the name alone.
            item.shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SliderClass data = (SliderClass) v.getTag();
                    shareItem(data.item_name + "\n" + data.description, data.item_name);
                }
            });
            // Opens the comment screen with the post's id, title, image and details. Tapping the
            // comment count below does exactly the same.
            item.commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SliderClass data = (SliderClass) v.getTag();
                    Intent intent = new Intent(mcontext, CommentActivity.class);

                    intent.putExtra("id", data.item_id);
                    intent.putExtra("title", data.item_name);
                    intent.putExtra("image", data.image);
                    intent.putExtra("details", data.description);
                    mcontext.startActivity(intent);
                }
            });

            item.commentCountTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SliderClass data = (SliderClass) v.getTag();
                    Intent intent = new Intent(mcontext, CommentActivity.class);

                    intent.putExtra("id", data.item_id);
                    intent.putExtra("title", data.item_name);
                    intent.putExtra("image", data.image);
                    intent.putExtra("details", data.description);
                    mcontext.startActivity(intent);
                }
            });


            // These tags feed the details, play and download listeners, which all take the post
            // from the clicked view.
            item.rel_main.setTag(data.get(position));
            item.imgAction.setTag(data.get(position));
            item.btnclose.setTag(data.get(position));
            // The post's longitude, cut to a long, is shown as a byte size on the download button.
            // For example, 1536.0 becomes "1.5 KB", and 0 or less shows "0".
            item.btnclose.setText(readableFileSize((long) data.get(position).longitude));
            // An unselected button means no download is running. Both tap handlers flip this flag
            // to start or cancel a download.
            item.btnclose.setSelected(false);
            final Button btnclose = item.btnclose;

            final RateTextCircularProgressBar mRateTextCircularProgressBar = item.mRateTextCircularProgressBar;
            // The bar's maximum matches the 0 to 100 percentages that the download task publishes.
            mRateTextCircularProgressBar.setMax(100);
            mRateTextCircularProgressBar.clearAnimation();

            // There is one task per holder, and an AsyncTask runs at most once. A task that has
            // already run or been cancelled is replaced by a new one before the next execute.

            item.text_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // callOnClick needs API 15, so on older devices a tap on the text area does
                    // nothing. Otherwise it opens details just like the main row.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        ((VHItem) holder).rel_main.callOnClick();
                    }

                }

            });


            // Details get the single post both as separate extras and as a one-item parcelable
            // list under "listingItem".
            item.rel_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<SliderClass> listingsList = new ArrayList<>();
                    SliderClass data = (SliderClass) v.getTag();
                    listingsList.add(data);

                    Intent intent = new Intent(mcontext, DetailsActivity.class);
                    intent.putExtra("id", data.item_id);
                    intent.putExtra("title", data.item_name);
                    intent.putExtra("details", data.description);
                    intent.putExtra("image", data.image);
                    intent.putExtra("latitude", data.latitude);
                    intent.putExtra("longitude", data.longitude);
                    intent.putParcelableArrayListExtra("listingItem", listingsList);
                    mcontext.startActivity(intent);

                }
            });


            // Branches are checked in order: image or text opens details, youtube opens the
            // player, a file already on disk plays, and otherwise video or audio toggles a
            // download. Because the file check comes before the video/audio branch, a downloaded
            // file plays instead of downloading again.
            item.imgAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SliderClass data = (SliderClass) v.getTag();
                    String[] types = data.type.split("\n");
                    // The local file name is the item id plus the image URL's extension, e.g. id
                    // "57" and ".../clip.mp4" give "57.mp4". It matches the name the download
                    // writes. The URL must contain a ".", or substring(-1) throws.
                    String resolveFilePath = resolveFilePath(types, data.item_id + data.image.substring(data.image.lastIndexOf(".")));
                    Log.d("postTYPE", types[0] + "_type");

                    if (types[0].equalsIgnoreCase("image") || types[0].equalsIgnoreCase("text")) {
                        ArrayList<SliderClass> listingsList = new ArrayList<>();
                        listingsList.add(data);
                        Intent intent = new Intent(mcontext, DetailsActivity.class);
                        intent.putExtra("id", data.item_id);
                        intent.putExtra("title", data.item_name);
                        intent.putExtra("details", data.description);
                        intent.putExtra("image", data.image);
                        intent.putExtra("latitude", data.latitude);
                        intent.putExtra("longitude", data.longitude);
                        intent.putParcelableArrayListExtra("listingItem", listingsList);
                        mcontext.startActivity(intent);
                    } else if (types[0].equalsIgnoreCase("youtube")) {
                        Intent intent = new Intent(mcontext, PlayingVideoActivity.class);
                        intent.putExtra("name", data.item_name);
                        intent.putExtra("id", data.item_id);
                        intent.putExtra("type", "" + data.counter);
                        intent.putExtra("VIDEO_ID", "" + data.description);

                        mcontext.startActivity(intent);
                    } else if (resolveFilePath != null) {
                        // When MediaStore knows the file, it plays through the content URI with
                        // its duration, e.g. ".../video/media/57". Otherwise the file's content URI
                        // from the app's FileProvider is handed to any app that opens video/mp4.
                        VideoInfo video = getVideoId(mcontext, resolveFilePath);
                        if (video != null) {
                            int mediaId = video.getId();
                            int duration = video.getDuration();
                            Intent intent = new Intent(mcontext, PlayingVideo.class);
                            intent.putExtra("uri", MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + mediaId);
                            intent.putExtra("duration", duration);
                            mcontext.startActivity(intent);
                        } else {
                            playVideo(mcontext, resolveFilePath);
                        }
                    } else if (types[0].equalsIgnoreCase("video") || types[0].equalsIgnoreCase("audio")) {
                        // Selected means downloading. Flipping it here makes a second tap on a
                        // running download cancel it.
                        btnclose.setSelected(!btnclose.isSelected());
                        if (btnclose.isSelected()) {
                            Drawable image1 = CommonUtilities.resolveDrawableAlias(mcontext, R.drawable.cancel_download);
                            btnclose.setCompoundDrawablesWithIntrinsicBounds(null, image1, null, null);
                            String file_url = data.image;
                            // displayName holds only the extension with its dot, e.g. ".mp4", so
                            // the saved file is item_id plus that extension.
                            String displayName = file_url.substring(file_url.lastIndexOf("."));
                            Log.d("displayName_downloading", displayName);
                            try {
                                if (item.taskDownload.getStatus() != AsyncTask.Status.PENDING) {
                                    item.taskDownload = item.new DownloadFileFromURL();
                                }
                                // The arguments follow the order doInBackground reads: URL, file
                                // name, then the packed type string that picks the folder.
                                item.taskDownload.execute(file_url, data.item_id + displayName, data.type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so
                            // this branch alone resets the icon and hides the progress bar.
                            Drawable image1 = CommonUtilities.resolveDrawableAlias(mcontext, R.drawable.download);
                            btnclose.setCompoundDrawablesWithIntrinsicBounds(null, image1, null, null);
                            mRateTextCircularProgressBar.setVisibility(View.INVISIBLE);
                            try {
                                // cancel(true) interrupts the worker thread. The download loop
                                // also checks isCancelled between reads.
                                item.taskDownload.cancel(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }


                }
            });
            // Same branching as the play icon's listener, so a tap on either control leads to the
            // same detail, play or download action.
            item.btnclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SliderClass data = (SliderClass) v.getTag();
                    String[] types = data.type.split("\n");
                    String resolveFilePath = resolveFilePath(types, data.item_id + data.image.substring(data.image.lastIndexOf(".")));
                    Log.d("postTYPE", types[0] + "_type");

                    if (types[0].equalsIgnoreCase("image") || types[0].equalsIgnoreCase("text")) {
                        ArrayList<SliderClass> listingsList = new ArrayList<>();
                        listingsList.add(data);
                        Intent intent = new Intent(mcontext, DetailsActivity.class);
                        intent.putExtra("id", data.item_id);
                        intent.putExtra("title", data.item_name);
                        intent.putExtra("details", data.description);
                        intent.putExtra("image", data.image);
                        intent.putExtra("latitude", data.latitude);
                        intent.putExtra("longitude", data.longitude);
                        intent.putParcelableArrayListExtra("listingItem", listingsList);
                        mcontext.startActivity(intent);
                    } else if (types[0].equalsIgnoreCase("youtube")) {
                        Intent intent = new Intent(mcontext, PlayingVideoActivity.class);
                        intent.putExtra("name", data.item_name);
                        intent.putExtra("id", data.item_id);
                        intent.putExtra("type", "" + data.counter);
                        intent.putExtra("VIDEO_ID", "" + data.description);

                        mcontext.startActivity(intent);
                    } else if (resolveFilePath != null) {
                        VideoInfo video = getVideoId(mcontext, resolveFilePath);
                        if (video != null) {
                            int mediaId = video.getId();
                            int duration = video.getDuration();
                            Intent intent = new Intent(mcontext, PlayingVideo.class);
                            intent.putExtra("uri", MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + mediaId);
                            intent.putExtra("duration", duration);
                            mcontext.startActivity(intent);
                        } else {
                            playVideo(mcontext, resolveFilePath);
                        }
                    } else if (types[0].equalsIgnoreCase("video") || types[0].equalsIgnoreCase("audio")) {
                        btnclose.setSelected(!btnclose.isSelected());
                        if (btnclose.isSelected()) {
                            final Drawable image1 = CommonUtilities.resolveDrawableAlias(mcontext, R.drawable.cancel_download);
                            btnclose.setCompoundDrawablesWithIntrinsicBounds(null, image1, null, null);
                            String file_url = data.image;
                            String displayName = file_url.substring(file_url.lastIndexOf("."));
                            Log.d("displayName_downloading", displayName);
                            try {
                                if (item.taskDownload.getStatus() != AsyncTask.Status.PENDING) {
                                    item.taskDownload = item.new DownloadFileFromURL();
                                }
                                item.taskDownload.execute(file_url, data.item_id + displayName, data.type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            final Drawable image1 = CommonUtilities.resolveDrawableAlias(mcontext, R.drawable.download);
                            btnclose.setCompoundDrawablesWithIntrinsicBounds(null, image1, null, null);
                            mRateTextCircularProgressBar.setVisibility(View.INVISIBLE);
                            try {
                                item.taskDownload.cancel(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            // Only posts in state 0 send a request on bind. State 1 prevents a second request
            // while one is in flight, and state 3 waits for the Re-Try button.
            if (Languages.isTranslatable(language)) {
                if (data.get(position).getTranslationState() == 0) {
                    startTranslation(item, position);
                }

                // The button calls startTranslation with whatever state is shown, 0 or 3. It is
                // rebuilt on each bind for the current position.
                item.btn_translate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startTranslation((VHItem) holder, position);
                    }
                });

            } else {
                // When the language cannot be translated, state 2 makes invalidateViews hide both
                // the button and the spinner.
                data.get(position).setTranslationState(2);
            }

            // Runs after any request has started, so a post set to state 1 by startTranslation
            // shows the spinner right away.
            invalidateViews(item, data.get(position).getTranslationState());

            // This local shadows the data field, so the list itself is reached as this.data below.
            SliderClass data = this.data.get(position);
            String[] split = data.type.split("\n");
            Picasso picasso;
            // Text posts hide all media controls and load their image as a picture, then return so
            // the file and media branches never run for them.
            if (split[0].equalsIgnoreCase("text")) {
                item.btnclose.setVisibility(View.GONE);
                item.mRateTextCircularProgressBar.setVisibility(View.INVISIBLE);
                item.imgAction.setVisibility(View.INVISIBLE);
                String imageUrl = this.data.get(position).image;
                // GINGERBREAD_MR1 is API 10. Glide loads at that level and above, and Picasso is
                // the fallback below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    try {
                        Glide.with(mcontext).load(imageUrl).override(mcontext.getResources().getInteger(R.integer.img_width), mcontext.getResources().getInteger(R.integer.img_height)).into(image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                RequestCreator load = Picasso.get().load(Uri.parse(imageUrl));
                load.resize(R.integer.img_width, R.integer.img_height);
                load.into(image, new Callback() {
                    public void onError(Exception exc) {
                        image.setImageResource(R.drawable.ic_empty);
                    }

                    public void onSuccess() {
                    }
                });
                return;
            }
            // Non-text posts are checked for a file saved by an earlier download, using the same
            // id-plus-extension name.
            String resolveFilePath2 = resolveFilePath(split, data.item_id + data.image.substring(data.image.lastIndexOf(".")));
            if (resolveFilePath2 != null) {
                item.btnclose.setVisibility(View.GONE);
                if (split[0].equalsIgnoreCase("text")) {
                    item.img.setImageDrawable(Drawable.createFromPath(resolveFilePath2));
                    item.mRateTextCircularProgressBar.setVisibility(View.INVISIBLE);
                    item.imgAction.setVisibility(View.INVISIBLE);
                    return;
                }
                // Any downloaded type shows the play icon and hides the download button. A
                // thumbnail is set only when MediaStore lists the file as a video; otherwise the
                // image from the earlier type chain stays.
                item.imgAction.setVisibility(View.VISIBLE);
                VideoInfo videoId = getVideoId(mcontext, resolveFilePath2);
                if (videoId != null) {
                    int id = videoId.getId();
                    int duration = videoId.getDuration();
                    // MICRO_KIND asks MediaStore for its smallest stored thumbnail of the video
                    // with this id.
                    item.img.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(sInstance.mcontext.getContentResolver(), (long) id, MediaStore.Video.Thumbnails.MICRO_KIND, null));
                    return;
                }
                return;
            }
            // Remote images load at the size given by the img_width and img_height integer
            // resources, with both media controls hidden.
            if (split[0].equalsIgnoreCase("image") || split[0].equalsIgnoreCase("text")) {
                item.btnclose.setVisibility(View.GONE);
                item.imgAction.setVisibility(View.GONE);
                String imageUrl = this.data.get(position).image;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    try {
                        Glide.with(mcontext).load(imageUrl).override(mcontext.getResources().getInteger(R.integer.img_width), mcontext.getResources().getInteger(R.integer.img_height)).into(image);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    return;
                }
                RequestCreator load = Picasso.get().load(Uri.parse(imageUrl));
                load.resize(R.integer.img_width, R.integer.img_height);
                load.into(image, new Callback() {
                    public void onError(Exception exc) {
                        image.setImageResource(R.drawable.ic_empty);
                    }

                    public void onSuccess() {
                    }
                });
                return;
            }
            // YouTube rows replace the description text with "Video" and show the play icon. Glide
            // falls back to ic_empty while the thumbnail loads.
            if (split[0].equalsIgnoreCase("youtube")) {
                item.desc.setText("Video");
                String thumbnailUrl = this.data.get(position).image;
                item.btnclose.setVisibility(View.GONE);
                item.imgAction.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    Glide.with(mcontext).load(thumbnailUrl).placeholder(R.drawable.ic_empty).into(image);
                    return;
                }
                picasso = Picasso.get();
                picasso.load(Uri.parse(this.data.get(position).image)).into(image, new Callback() {
                    public void onError(Exception exc) {
                        image.setImageResource(R.drawable.ic_empty);
                    }

                    public void onSuccess() {
                    }
                });
                return;
            }
            // Remote video and audio not yet on disk show the download button and hide the play
            // icon, so the first tap starts a download.
            if (split[0].equalsIgnoreCase("video")) {
                StringBuilder sb = new StringBuilder();
                sb.append(split[0]);
                sb.append("_type_");
                sb.append(data.image);
                Log.d("postTYPE", sb.toString());
                displayImageVideo(mcontext, data.image, item.img);
                item.imgAction.setVisibility(View.GONE);
                item.btnclose.setVisibility(View.VISIBLE);
            } else if (split[0].equalsIgnoreCase("audio")) {
                displayImageAudio(mcontext, data.image, item.img);
                item.imgAction.setVisibility(View.GONE);
                item.btnclose.setVisibility(View.VISIBLE);
            } else {
                // Any other type, such as document, loads its image URL and also offers the
                // download button.
                displayImage(mcontext, data.image, item.img);
                item.imgAction.setVisibility(View.GONE);
                item.btnclose.setVisibility(View.VISIBLE);
            }

        } else {
            ((VHHeader) holder).setAdvertItem();
        }

    }

    /**
     * Both controls are hidden first, then one is shown by state: 0 shows "Translate", 1 the
     * spinner, and 3 "Re-Try". State 2 or any other value leaves both hidden.
     */
    public void invalidateViews(VHItem item, int translationState) {
        item.btn_translate.setVisibility(View.GONE);
        item.prog_translate.setVisibility(View.GONE);

        switch (translationState) {
            case 0:
                item.btn_translate.setVisibility(View.VISIBLE);
                item.btn_translate.setText("Translate");
                break;
            case 1:
                item.prog_translate.setVisibility(View.VISIBLE);
                break;
            case 3:
                item.btn_translate.setVisibility(View.VISIBLE);
                item.btn_translate.setText("Re-Try");
                break;
        }
    }

    /**
     * The post's state moves to 1 before the request, then to 2 on a response or 3 on an error.
     * Views refresh only while the holder still shows this post, so a callback after recycling
     * touches only the post object.
     */
    private void startTranslation(final VHItem holder, final int position) {
        final SliderClass post = data.get(position);
        String name = post.item_name;
        String description = post.description;
        // Name and description travel together in one HTML string, so one request translates both.
        // getTranslatedValues splits them apart again.
        String TranslationData = new TranslateData(name, description).getHtml();
        post.setTranslationState(1);
        invalidateViews(holder, post.getTranslationState());

        // A GET request with the packed text as q, English as source, the stored language as
        // target, and the API key from TranslationUtils.
        GetRequestBuilder networkRequest = com.androidnetworking.AndroidNetworking.get(TranslationUtils.TRANSLATION_API_URL);
        networkRequest.addQueryParameter("q", TranslationData);
        networkRequest.addQueryParameter("source", "en");
        networkRequest.addQueryParameter("target", language);
        networkRequest.addQueryParameter("key", TranslationUtils.TRANSLATION_API_KEY);
        // The "translator" tag groups these requests in the networking library. HIGH priority puts
        // them ahead of lower-priority queued work.
        networkRequest.setTag("translator");
        networkRequest.setPriority(Priority.HIGH);

        networkRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(com.androidnetworking.error.ANError error) {

                // An error sets state 3, so the next refresh or bind shows Re-Try and leaves the
                // English text in place.
                post.setTranslationState(3);
                if (holder.likeBtn.getTag() == post) invalidateViews(holder, post.getTranslationState());
            }

            @Override
            public void onResponse(String response) {
                // State becomes 2 before the body is parsed. If parsing throws, the post keeps its
                // English text and no retry button is offered.
                post.setTranslationState(2);
                if (holder.likeBtn.getTag() == post) invalidateViews(holder, post.getTranslationState());

                try {
                    // The expected body is {"data":{"translations":[{"translatedText":...}]}}, and
                    // only the first translation is used.
                    JSONObject dataObject = new JSONObject(response);
                    JSONObject res = dataObject.getJSONObject("data");
                    Log.d(TAG, "onResponse: RES = " + res);
                    JSONArray translations_array = new JSONArray(res.getString("translations"));
                    String translatedText = translations_array.getJSONObject(0).getString("translatedText");

                    // Index 0 is the translated name and index 1 the translated description, in
                    // the order they were packed.
                    List<String> translations = TranslateData.getTranslatedValues(translatedText);
                    // The row shows it only while it is still bound to this post (the tag set on
                    // bind); a reload may have given the holder another post meanwhile.
                    if (holder.likeBtn.getTag() == post) {
                        holder.title_val.setText(CommonUtilities.formatHtmlText(translations.get(0)));
                        holder.desc.setText(CommonUtilities.formatHtmlText(translations.get(1)));
                    }

                    // The translated text is written back into the post it was asked for. Later
                    // binds show it without a new request, since the state is now 2.
                    post.item_name = translations.get(0);
                    post.description = translations.get(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Makes the view visible, then asks Glide for the URL with a thumbnail request of the same
     * URL. The Picasso path shows the placeholder drawable if loading fails, and exceptions are
     * only logged.
     */
    public void displayImageVideo(final Context context, String url, final ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                RequestBuilder thumbnail = Glide.with(context).load(url);
                thumbnail.thumbnail(Glide.with(context).load(url)).into(imageView);
                return;
            }
            RequestCreator load = Picasso.get().load(Uri.parse(url));
            load.into(imageView, new Callback() {
                public void onError(Exception exc) {
                    imageView.setImageResource(R.drawable.placeholder);
                }

                public void onSuccess() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the URL as is, with Glide from API 10 and otherwise Picasso. Picasso shows ic_empty on
     * failure, and thrown exceptions are logged.
     */
    public void displayImage(Context context, String url, final ImageView imageView) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                Glide.with(context).load(url).into(imageView);
                return;
            }
            RequestCreator load = Picasso.get().load(Uri.parse(url));
            load.into(imageView, new Callback() {
                public void onError(Exception exc) {
                    imageView.setImageResource(R.drawable.ic_empty);
                }

                public void onSuccess() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL is ignored and audio rows always get the fixed audio placeholder.
     */
    public void displayImageAudio(Context context, String url, ImageView imageView) {
        try {
            imageView.setImageResource(R.drawable.audio_placeholder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty query restores every row. Otherwise each space-separated word is matched against
     * lower-cased post names, and a post is kept if any word appears in its name. For example,
     * "maize rust" keeps "Rust on maize".
     */
    public void filter(String charText) {
        // The query and names are both lower-cased with the default locale, so matching ignores
        // case.
        String charText2 = charText.toLowerCase(Locale.getDefault());
        data.clear();
        if (charText2.length() == 0) {
            data.addAll(arraylist);
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(arraylist.size());
            Log.d("search", sb.toString());
        } else {
            // A fresh placeholder keeps the header at position 0 in the filtered list.
            data.add(new SliderClass("~", "~", "~", "~", "~", "~", 0.0d, 0.0d, 0));
            // Index 0 of arraylist is the old placeholder, so the search starts at 1. arraylist
            // always holds at least that placeholder, so subList(1, size) is valid.
            for (SliderClass data2 : arraylist.subList(1, arraylist.size())) {
                // Two adjacent spaces produce an empty word. Every name contains the empty string,
                // so such a query matches all posts.
                String[] split = charText2.split(" ");
                int length = split.length;
                int i = 0;
                while (i < length) {
                    // The contains check keeps a post from being added twice when several words
                    // match its name.
                    if (data2.item_name.toLowerCase(Locale.getDefault()).contains(split[i]) && !data.contains(data2)) {
                        data.add(data2);
                    }
                    i++;
                    notifyDataSetChanged();
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list with the placeholder at index 0, so any change a caller makes changes
     * what the adapter shows.
     */
    public ArrayList<SliderClass> getAllItems() {
        return data;
    }

    /**
     * The count includes the header placeholder, so a feed with no posts still has one row.
     */
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns 0 for the header and 1 for posts, matching ITEM_VIEW_TYPE_HEADER and TYPE_ITEM.
     */
    public int getItemViewType(int i) {
        if (this.isHeader(i)) {
            return 0;
        }
        return 1;
    }

    /**
     * The header inflates the slider layout and every other type the post layout. parent is passed
     * with attachToRoot false so RecyclerView attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;
        try {
            if (viewType == ITEM_VIEW_TYPE_HEADER) {
                View itemView = mInflater.inflate(R.layout.slider_header_placeholder, parent, false);
                vh = new VHHeader(itemView);
            } else {
                View itemView = mInflater.inflate(R.layout.post_item_2, parent, false);
                vh = new VHItem(itemView);
            }
        } catch (Exception e) {
            // An inflation failure is only logged, and null is returned as the holder.
            e.printStackTrace();
        }
        return vh;
    }


    /**
     * Each header holder keeps its own handler and runnable, while the pause flag lives on the
     * adapter so touches and the runnable share it.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        ViewPager vpager;
        ProgressBar loading;
        private ImageSlideAdapter slideradapter;
        private Handler sliderhandler;
        private Runnable animateViewPager;

        /*Finds the views*/
        public VHHeader(View itemView) {
            super(itemView);
            vpager = (ViewPager) itemView.findViewById(R.id.viewpager);
            loading = (ProgressBar) itemView.findViewById(R.id.slider_progress);
        }

        /*Creates the runnable that advances the view pager*/
        public void runnable(final int size) {
            // size is fixed when the runnable is made. At the last index the pager jumps to 0
            // without animating, otherwise it scrolls one page, e.g. with 3 adverts: 0, 1, 2, 0.
            sliderhandler = new Handler();
            animateViewPager = new Runnable() {
                public void run() {
                    if (!getAdapter().stopSliding) {
                        if (vpager.getCurrentItem() == size - 1) {
                            vpager.setCurrentItem(0);
                        } else {
                            vpager.setCurrentItem(vpager.getCurrentItem() + 1, true);
                        }
                        // The runnable reposts itself every 3000 ms only while sliding is not
                        // stopped. Once stopped, the loop ends until a touch-up posts it again.
                        sliderhandler.postDelayed(animateViewPager, 3000);
                    }
                }
            };
        }

        // slider for adverts
        public void setAdvertItem() {

            /*Hides the slider when there are no adverts; otherwise restarts it or sets it up the first time.*/
            if (adverts.isEmpty()) {
                // With no adverts, both the pager and its spinner are hidden, and no handler or
                // runnable is made.
                vpager.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
            } else {
                // The header is bound again whenever it scrolls back into view. Removing before
                // posting keeps at most one pending advance per holder.
                if (sliderhandler != null) {
                    /*Remove run attached to the animateViewPager*/
                    sliderhandler.removeCallbacks(animateViewPager);
                    sliderhandler.postDelayed(animateViewPager, 1000);
                } else {
                    /*If there is no handler yet, we instantiate and setup things*/
                    slideradapter = new ImageSlideAdapter(mcontext, adverts);
                    vpager.setAdapter(slideradapter);
                    loading.setVisibility(View.GONE);
                    // Set up once per holder, on the first bind that has adverts: the pager
                    // adapter, the touch listener and the 3000 ms advance loop.
                    vpager.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            // Stops the RecyclerView from taking over horizontal drags on the
                            // pager. Returning false keeps the pager's own swipe handling.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            switch (event.getAction()) {
                                // A drag pauses auto sliding once and removes the pending advance.
                                // Later moves find the flag already set and do nothing.
                                case MotionEvent.ACTION_MOVE:
                                    if (sliderhandler != null) {
                                        PostRecyclerViewAdapter adapter = getAdapter();
                                        if (!adapter.stopSliding) {
                                            adapter.stopSliding = true;
                                            sliderhandler.removeCallbacks(animateViewPager);
                                            break;
                                        } else {
                                            break;
                                        }
                                    } else {
                                        return false;
                                    }
                                // Lifting the finger clears the pause and restarts sliding after
                                // 1000 ms, but only if there are adverts.
                                case MotionEvent.ACTION_UP:
                                    if (!(adverts == null || adverts.size() == 0)) {
                                        getAdapter().stopSliding = false;
                                        sliderhandler.removeCallbacks(animateViewPager);
                                        sliderhandler.postDelayed(animateViewPager, 1000);
                                        break;
                                    } else {
                                        return false;
                                    }
                            }
                            return false;
                        }
                    });
                    // The runnable gets the advert count at setup, and the first automatic advance
                    // comes 3000 ms later.
                    runnable(adverts.size());
                    sliderhandler.postDelayed(animateViewPager, 3000);
                }
            }
        }

        /**
         * Gives the inner listener and runnable access to the outer adapter's stopSliding flag.
         */
        final PostRecyclerViewAdapter getAdapter() {
            return PostRecyclerViewAdapter.this;
        }

    }


    /**
     * Compares the lower-cased name's ending with each extension, with no dot checked, e.g.
     * "photo.JPG" gives true and "notes.txt" false.
     */
    public static boolean isImageFile(String fileName) {
        for (String extension : new String[]{"jpg", "png", "gif", "jpeg"}) {
            if (fileName.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each upper-case extension is lower-cased before the suffix test. With no dot checked,
     * "clip.ts" and any name ending in "ts" both give true.
     */
    public static boolean isMultimedia(String fileName) {
        for (String extension : new String[]{"MP3", "3GP", "MP4", "M4A", "AAC", "WAV", "TS", "FLAC", "OGG", "MID", "XMF", "MXMF", "RTTTL", "RTX", "OTA", "IMY"}) {
            if (fileName.toLowerCase().endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the URL with ACTION_VIEW, typed as "video/mp4", for any app that handles that type.
     */
    public static void playAudio(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/mp4");
        context.startActivity(intent);
    }

    /**
     * Wraps the local file in a FileProvider content URI and grants the receiving app read access
     * for this intent.
     */
    public static void playVideo(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".provider" and must match the provider declared
        // in the manifest. FileProvider throws IllegalArgumentException for files outside its
        // configured paths.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(url)), "video/mp4");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * The unit index is floor(log base 1024 of size), and the size is scaled by 1024 to that
     * power. 1536 gives index 1, 1.5, "1.5 KB", and 1023 gives "1,023 B".
     */
    public static String readableFileSize(long size) {
        // Zero and negative sizes return "0" before the logarithm, which would be undefined for
        // them.
        if (size <= 0) {
            return "0";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int log10 = (int) (Math.log10(size) / Math.log10(1024.0d));
        // The pattern shows at most one decimal and groups thousands with commas, e.g. 1023.0 as
        // "1,023".
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        double scaled = size / Math.pow(1024.0d, log10);
        StringBuilder sb = new StringBuilder();
        sb.append(decimalFormat.format(scaled));
        sb.append(" ");
        sb.append(units[log10]);
        return sb.toString();
    }

    /**
     * Maps the type's first line to the folder the download task writes to and returns the full
     * path only if that file exists, otherwise null. For example, "audio" and "57.mp3" check
     * /sdcard/jaguza/downloads/audios/57.mp3.
     */
    public static String resolveFilePath(String[] types, String file_url) {
        if (types[0].equalsIgnoreCase("image")) {
            final String destinationString = "/sdcard/jaguza/downloads/images/" + file_url;
            File file = new File("/sdcard/jaguza/downloads/images", file_url);
            if (file.exists()) {
                return destinationString;
            }
        } else if (types[0].equalsIgnoreCase("video")) {
            final String destinationString = "/sdcard/jaguza/downloads/videos/" + file_url;
            File file = new File("/sdcard/jaguza/downloads/videos", file_url);
            if (file.exists()) {
                return destinationString;
            }
        } else if (types[0].equalsIgnoreCase("audio")) {
            final String destinationString = "/sdcard/jaguza/downloads/audios/" + file_url;
            File file = new File("/sdcard/jaguza/downloads/audios", file_url);
            if (file.exists()) {
                return destinationString;
            }
        } else if (types[0].equalsIgnoreCase("document")) {
            final String destinationString = "/sdcard/jaguza/downloads/documents/" + file_url;
            File file = new File("/sdcard/jaguza/downloads/documents", file_url);
            if (file.exists()) {
                return destinationString;
            }
        } else {
            // Unknown types look in the videos folder, the same default folder doInBackground
            // uses.
            final String destinationString = "/sdcard/jaguza/downloads/videos/" + file_url;
            File file = new File("/sdcard/jaguza/downloads/videos", file_url);
            if (file.exists()) {
                return destinationString;
            }
        }
        return null;
    }

    /**
     * Scans MediaStore videos whose path contains jaguza/downloads/videos, newest first. Returns
     * the first whose display name equals the file's name, the text after the last "/". Returns
     * null when none match.
     */
    public static VideoInfo getVideoId(Context context, String path) {
        // The name after the last "/" is what gets compared with MediaStore display names, e.g.
        // ".../videos/57.mp4" gives "57.mp4".
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        StringBuilder sb = new StringBuilder();
        sb.append(path.substring(0, path.lastIndexOf("/") + 1));
        sb.append("___");
        sb.append(fileName);
        Log.d("LoadingFiles", sb.toString());
        ContentResolver contentResolver = context.getContentResolver();
        // Columns are read by position in this order: id, display name, duration.
        String[] projection = {"_id", "_display_name", "duration"};
        String[] selectionArgs = {"%jaguza/downloads/videos%"};
        // The LIKE pattern limits results to files whose stored path includes the app's video
        // download folder, and datetaken DESC puts the newest first.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data like?", selectionArgs, "datetaken DESC");
        ArrayList<VideoInfo> videos = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String displayName = cursor.getString(1);
            int duration = cursor.getInt(2);
            videos.add(new VideoInfo(id, displayName, duration, false));
            StringBuilder line = new StringBuilder();
            line.append(displayName);
            line.append(":");
            line.append(duration);
            Log.d("LoadingFiles", line.toString());
        }
        cursor.close();
        Iterator<VideoInfo> it = videos.iterator();
        while (it.hasNext()) {
            VideoInfo videoInfo = it.next();
            if (videoInfo.getTitle().equals(fileName)) {
                return videoInfo;
            }
        }
        return null;
    }

    /**
     * Holds one post row's views plus its download task and a handler that moves the progress bar.
     * It is static, so it reaches the adapter only through what bind passes in.
     */
    public static class VHItem extends RecyclerView.ViewHolder {
        public TextView author;
        public TextView datetxt;
        public TextView desc;
        public TextView locationTxt;
        public TextView likeCountTxt;
        public TextView commentCountTxt;
        public TextView title_val;
        ImageView imgAction;
        RelativeLayout rel_main, likeBtn, commentBtn, shareBtn, text_rel;
        public ResizableImageView img;
        Button btn_translate;
        ProgressBar prog_translate;

        /**
         * Last percentage delivered by mHandler. Reaching 100 makes the thumbnail visible.
         */
        int progress = 0;
        RateTextCircularProgressBar mRateTextCircularProgressBar;
        Button btnclose;
        /**
         * Exactly one task is kept per holder. Both tap handlers read its status, cancel it or
         * replace it.
         */
        AsyncTask<String, String, String> taskDownload;

        public VHItem(View itemView) {
            super(itemView);
            btn_translate = itemView.findViewById(R.id.btn_translate);
            prog_translate = itemView.findViewById(R.id.prog_translate);

            author = (TextView) itemView.findViewById(R.id.author);
            title_val = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.descprtion);
            img = itemView.findViewById(R.id.thumbnail);
            rel_main = itemView.findViewById(R.id.rel_main);
            text_rel = itemView.findViewById(R.id.text_rel);
            likeBtn = itemView.findViewById(R.id.like_btn);
            commentBtn = itemView.findViewById(R.id.comment_btn);
            shareBtn = itemView.findViewById(R.id.share_btn);

            locationTxt = itemView.findViewById(R.id.locationtxt);
            datetxt = itemView.findViewById(R.id.datetxt);
            likeCountTxt = itemView.findViewById(R.id.like_btn_txt);
            commentCountTxt = itemView.findViewById(R.id.cmt_txt);
            // Every row's image gets the same fixed height, HomeActivity.mHeaderHeight, and full
            // width, set once when the holder is created.
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HomeActivity.mHeaderHeight);
            img.setLayoutParams(layoutparams);
            mRateTextCircularProgressBar = (RateTextCircularProgressBar) itemView.findViewById(R.id.rate_progress_bar);
            btnclose = (Button) itemView.findViewById(R.id.btn_cancel);
            imgAction = (ImageView) itemView.findViewById(R.id.img_action);
            // The task is created once per holder. Since AsyncTask is single-use, it is replaced
            // when a later download starts.
            taskDownload = new DownloadFileFromURL();
        }

        /**
         * A Handler made without a looper uses the creating thread's looper, here the main thread,
         * since holders are made in onCreateViewHolder.
         */
        public Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message's what field carries the percentage, 0 to 100.
                mRateTextCircularProgressBar.setProgress(msg.what);
                progress = msg.what;
                if (progress >= 100) {
                    img.setVisibility(View.VISIBLE);
                }
                super.handleMessage(msg);
            }
        };

        /**
         * An inner, non-static class of the holder, so each task updates that holder's bar, button
         * and image directly. Instances are made with item.new.
         */
        public class DownloadFileFromURL extends AsyncTask<String, String, String> {
            /**
             * Before starting background thread
             * Show the progress bar
             */
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the bar at 0 on the UI thread before any bytes arrive.
                mRateTextCircularProgressBar.setVisibility(View.VISIBLE);
                mRateTextCircularProgressBar.setProgress(0);
                Log.d("app", "started download");
            }

            /**
             * Downloading file in background thread
             */
            @Override
            protected String doInBackground(String... values) {
                // count holds the bytes from each read, and -1 ends the loop.
                int count;
                InputStream input = null;
                OutputStream output = null;
                File outputFile = null;
                try {
                    // values[0] is the URL, values[1] the target file name, and values[2] the
                    // packed type whose first line picks the folder.
                    URL url = new URL(values[0]);
                    String displayFileName = values[1];
                    String[] types = values[2].split("\n");
                    // Unknown types fall back to videos, matching resolveFilePath's default, so
                    // later binds can find the file.
                    String folderName = "videos";
                    if (types[0].equalsIgnoreCase("image")) {
                        folderName = "images";
                    } else if (types[0].equalsIgnoreCase("video")) {
                        folderName = "videos";
                    } else if (types[0].equalsIgnoreCase("audio")) {
                        folderName = "audios";
                    } else if (types[0].equalsIgnoreCase("document")) {
                        folderName = "documents";
                    }
                    // This first connection is used only for the content length. url.openStream
                    // below opens a second connection for the data.
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // getContentLength returns -1 when the server sends no length, and the
                    // progress formula then reports 0.
                    int iFileLength = connection.getContentLength();

                    // input stream to read file - with 5k buffer
                    input = new BufferedInputStream(url.openStream(), 5 * 1024);

                    String path = Environment.getExternalStorageDirectory().toString();

                    // The folder is created if missing. mkdirs returns false when it already
                    // exists, and the result is not checked.
                    File file = new File("/sdcard/jaguza/downloads/" + folderName);
                    file.mkdirs();

                    outputFile = new File(file, displayFileName);
                    // The file name must resolve inside the folder, e.g. "57.mp4" passes and
                    // "../x.mp4" fails. A failure returns null, which onPostExecute treats as a
                    // failed download.
                    if (!outputFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                        input.close();
                        return null;
                    }

                    // An old copy is removed so the stream writes a fresh file.
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    String destinationString = "/sdcard/jaguza/downloads/" + folderName + "/" + displayFileName;
                    // Output stream to write file
                    output = new FileOutputStream(destinationString);

                    byte[] data = new byte[5 * 1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        // A cancelled download stops here, and the catch removes the partial file.
                        if (isCancelled()) throw new InterruptedIOException("cancelled");
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        int downloadProgress = iFileLength > 0 ? (int) (total * 100 / iFileLength) : 0;
                        publishProgress("" + downloadProgress);

                        // writing data to file

                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();

                    // The path returned here is what onPostExecute checks against null to tell
                    // success from failure.
                    return destinationString;

                } catch (Exception e) {
                    // output is set only after outputFile, so the delete never hits a null file.
                    // Failures before the stream opened leave nothing to remove.
                    if (output != null) {
                        outputFile.delete();
                    }
                    Log.e("Error: ", String.valueOf(e));
                } finally {
                    // Streams already closed on success are closed again. Under the Closeable
                    // contract a second close has no effect.
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                return null;
            }

            /**
             * Updates the progress bar
             */
            protected void onProgressUpdate(String... progress) {
                // setting progress percentage
                try {
                    // Progress travels as a string because of the task's type parameters, and is
                    // parsed back here. It reaches the bar through mHandler 100 ms later.
                    int progress1 = Integer.parseInt(progress[0]);
                    mHandler.sendEmptyMessageDelayed(progress1, 100);
                    mRateTextCircularProgressBar.setVisibility(View.VISIBLE);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            /**
             * After completing background task
             **/
            @Override
            protected void onPostExecute(String file_url) {
                // Null means the download failed or was refused: the button goes back to download,
                // as a cancel does, and says so. On success the play icon is shown, and the next
                // bind finds the file through resolveFilePath.
                if (file_url != null) {
                    // On success the bar and download button are hidden, and the play icon appears
                    // with a generic placeholder image.
                    mRateTextCircularProgressBar.setVisibility(View.INVISIBLE);
                    btnclose.setVisibility(View.INVISIBLE);
                    img.setImageResource(R.drawable.placeholder);
                    imgAction.setVisibility(View.VISIBLE);
                } else {
                    // On failure the flag is cleared so the next tap starts a new download, not a
                    // cancel.
                    btnclose.setSelected(false);
                    btnclose.setCompoundDrawablesWithIntrinsicBounds(null, CommonUtilities.resolveDrawableAlias(btnclose.getContext(), R.drawable.download), null, null);
                    mRateTextCircularProgressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(btnclose.getContext(), btnclose.getContext().getResources().getString(R.string.Failed_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                }

            }
        }


    }

    /**
     * Runs with (username, item_id). A result of "error" shows a non-cancelable dialog whose "Try
     * again" repeats the same call and whose Cancel closes it. Status 1 makes the fragment reload
     * its list.
     */
    public void performAddLike(
            final String username, final String item_id) {
        // The result string is either "error" or a JSON body with a status field. The task gets
        // the user id and item id in that order.
        new AddExperienceLike() {

            @Override
            protected void onPostExecute(String result) {
                // Any result other than "error" is parsed as JSON, and status 1 reloads the
                // fragment's list through its static instance.
                if (!(result.equalsIgnoreCase("error"))) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int success = jsonObject.getInt("status");
                        if (success == 1) {
                            MainSicknessPostFragment.sInstance.refreshList();
                        } else {
                            success = jsonObject.getInt("status");
                        }

                    } catch (JSONException e) {
                        // Malformed JSON is only logged, so the user gets no message and the
                        // counts stay as they were.
                        Log.d("gettingjson", e.toString());
                    }

                } else {
                    // The dialog is built on mcontext, so the adapter's context must still be able
                    // to show a window when the task finishes.
                    final AlertDialog.Builder alert = new AlertDialog.Builder(mcontext);
                    alert.setMessage(mcontext.getResources().getString(R.string.Failed_check_your_internet_connection));
                    alert.setPositiveButton(mcontext.getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            performAddLike(username, item_id);
                        }
                    });
                    alert.setNegativeButton(mcontext.getResources().getString(R.string.action_cancel), null);
                    // Without cancelable, only the two buttons can close the dialog, so a back
                    // press or outside tap does nothing.
                    alert.setCancelable(false);
                    alert.show();
                }
            }

            // Left empty, so starting a like shows nothing beyond the toast sent by the click
            // handler.
            protected void onPreExecute() {
            }
        }.execute(username, item_id);

    }

    /**
     * Sends the text with a link string from resources appended after a gap of spaces, using
     * headLine as the subject.
     */
    public void shareItem(String descText, String headLine) {
        String share_idfrname = mcontext.getResources().getString(R.string.app_playstore_link);

        String share = descText + "         " + share_idfrname;

        // ACTION_SEND with text/plain goes through a chooser titled "Share using", so the user
        // picks the receiving app each time.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, share);
        intent.putExtra(Intent.EXTRA_SUBJECT, headLine);
        mcontext.startActivity(Intent.createChooser(intent, "Share using"));


    }

    // constructor

    public PostRecyclerViewAdapter(ArrayList<SliderClass> listitems, ArrayList<SliderClass> advertitems, Context mActivity) {
        // The placeholder goes first so the header owns position 0, and the caller's items follow
        // in their given order.
        ArrayList<SliderClass> list = new ArrayList<>();
        list.add(new SliderClass("~", "~", "~", "~", "~", "~", 0, 0, 0));
        list.addAll(listitems);
        this.data = list;
        // Adverts are stored by reference, and the header reads them when it first sets up its
        // slider.
        this.adverts = advertitems;
        this.mcontext = mActivity;
        // arraylist is a separate list with the same rows, so filter can clear data without losing
        // the full set.
        this.arraylist = new ArrayList<>();
        arraylist.addAll(list);
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each new adapter replaces the static instance that bind later uses for the content
        // resolver.
        sInstance = this;

        // The language is fixed for this adapter's lifetime, so a change in preferences takes
        // effect only in a new adapter.
        language = Preferences.getInstance(mActivity).getLanguage();

    }

    /**
     * Replaces both the shown and the unfiltered rows with a placeholder plus the new list, which
     * drops any active filter.
     */
    public void updateList(ArrayList<SliderClass> list) {
        data.clear();
        // data and arraylist are separate lists, so clearing one leaves the other unchanged until
        // it is refilled here.
        ArrayList<SliderClass> list1 = new ArrayList<>();
        list1.add(new SliderClass("~", "~", "~", "~", "~", "~", 0, 0, 0));
        list1.addAll(list);
        data.addAll(list1);
        arraylist.clear();
        arraylist.addAll(list1);
        notifyDataSetChanged();
    }

    //add animation

    int lastPosition = 0;

    /**
     * Plays the 500 ms push_left_in animation only for positions at or past the last animated one,
     * so scrolling back up does not replay it.
     */
    private void animate(RecyclerView.ViewHolder viewHolder, int postion) {
        // lastPosition only moves forward, so once the list has been scrolled down, rows above
        // that point bind without any animation.
        if (postion >= lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mcontext, R.anim.push_left_in);
            animation.setDuration(500);
            viewHolder.itemView.startAnimation(animation);
            lastPosition = postion;
        }
    }

}
