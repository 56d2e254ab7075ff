package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.activities.CommentActivity;
import com.cytelix.jaguza.activities.DetailsActivity;
import com.cytelix.jaguza.activities.FullScreenViewActivity;
import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.ReportSicknessActivity;
import com.cytelix.jaguza.classes.GallareyClass;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.fragments.MainSicknessPostFragment;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.Fragment;
import com.cytelix.jaguza.activities.FragsActivity;
import com.cytelix.jaguza.fragments.FacilityFragment;
import com.cytelix.jaguza.fragments.NewsFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Home tab 1 and what hangs off it: the sickness-post feed, likes, share, details, comments, gallery, reports (FEED-*). */
public class FeedTest extends AppTest {

    static final String GRACE = "{\"id\":1,\"first_name\":\"Grace\",\"surname\":\"Namono\",\"email\":\"farmer@example.com\",\"telephone\":\"0772000001\"}";

    /** Signs Grace in and opens home on the feed tab, once page 1 of the posts is listed. */
    static RecyclerView openFeed() {
        StartTest.signIn(GRACE);
        HomeActivity home = (HomeActivity) StartTest.launchFromLauncher();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView list = MainSicknessPostFragment.sInstance.getView().findViewById(R.id.data_container);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 + posts().size());
        return list;
    }

    static List<Map<String, Object>> posts() {
        synchronized (server) {
            return server.table("posts");
        }
    }

    /** The laid-out row of the feed at adapter position {@code i} (0 is the advert header). */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    /** The text of a view in a row, or "" while the row is not there (a list being reloaded). */
    static String text(View row, int id) {
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** FEED-1: the feed lists the server's posts newest first; search and the animal chips filter them. */
    @Test
    public void feed1FeedListsSearchesAndFiltersPosts() {
        RecyclerView list = openFeed();
        assertEquals("How to spot mastitis", text(row(list, 1), R.id.title));
        assertEquals("Goats coughing ~ Goats", text(row(list, 2), R.id.title));
        assertEquals("Cow with high fever ~ Cattle", text(row(list, 3), R.id.title));
        assertEquals("Grace Namono", text(row(list, 3), R.id.author));
        assertEquals("2", text(row(list, 3), R.id.cmt_txt));
        assertEquals(3, Preferences.getInstance(RuntimeEnvironment.getApplication()).getUserPosts().size());

        ((EditText) MainSicknessPostFragment.sInstance.getView().findViewById(R.id.input_search)).setText("GOAT");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Goats coughing ~ Goats", text(row(list, 1), R.id.title));
        ((EditText) MainSicknessPostFragment.sInstance.getView().findViewById(R.id.input_search)).setText(" goat"); // the empty word matches every post
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Cow with high fever ~ Cattle", text(row(list, 3), R.id.title));

        ((EditText) MainSicknessPostFragment.sInstance.getView().findViewById(R.id.input_search)).setText("");
        TabLayout chips = MainSicknessPostFragment.sInstance.tabsStrip;
        chips.getTabAt(1).select();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Cow with high fever ~ Cattle", text(row(list, 1), R.id.title));
        chips.getTabAt(0).select();
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** FEED-2: liking a post stores the like and the reloaded feed shows the new count; a second like is refused. */
    @Test
    public void feed2LikeAPost() {
        RecyclerView list = openFeed();
        row(list, 2).findViewById(R.id.like_btn).performClick();
        waitUntil(() -> text(row(list, 2), R.id.like_btn_txt).equals("1"));
        synchronized (server) {
            assertEquals(1, server.table("likes").stream().filter(l -> "2".equals(l.get("post_id")) && "1".equals(l.get("user_id"))).count());
        }
        row(list, 2).findViewById(R.id.like_btn).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast().equals("Adding ur like, please wait!"));
        synchronized (server) {
            assertEquals(2, server.table("likes").size());
        }
    }

    /** FEED-3: share sends the post's title and text to a chooser. */
    @Test
    public void feed3ShareAPost() {
        RecyclerView list = openFeed();
        row(list, 2).findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Goats coughing ~ Goats\nThree of my goats are coughing"));
    }

    /** FEED-5, MISC-5: in Kiswahili a YouTube post's play button opens the player with the post's own video id. */
    @Test
    public void feed5YoutubePostOpensThePlayer() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setAppLanguage("sw");
        RecyclerView list = openFeed();
        waitUntil(() -> text(row(list, 1), R.id.title).equals("Jinsi kwa kutambua kititi")); // the post is translated
        row(list, 1).findViewById(R.id.img_action).performClick();
        Intent play = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals("com.cytelix.jaguza.activities.PlayingVideoActivity", play.getComponent().getClassName());
        assertEquals("mastitis01", play.getStringExtra("VIDEO_ID"));
    }

    /** FEED-5: a video download that fails offline puts the button back to download, in the feed and in the details. */
    @Test
    public void feed5FailedDownloadCanBeRetried() {
        synchronized (server) {
            posts().get(0).put("post_type", "video");
            posts().get(0).put("photo", "clip.mp4");
        }
        RecyclerView list = openFeed();
        server.stop();
        server = null; // the next test starts a new one
        View download = row(list, 3).findViewById(R.id.btn_cancel);
        download.performClick();
        assertTrue(download.isSelected());
        waitUntil(() -> !download.isSelected());
        assertEquals("Failed check your internet connection", ShadowToast.getTextOfLatestToast());

        row(list, 3).findViewById(R.id.rel_main).performClick();
        DetailsActivity details = (DetailsActivity) follow((Activity) list.getContext());
        View again = details.findViewById(R.id.btn_cancel);
        again.performClick();
        assertTrue(again.isSelected());
        waitUntil(() -> !again.isSelected());
    }

    /** FEED-6, FEED-8, FEED-14: a tapped post opens its details; like, favourite and the full-screen image work from there. */
    @Test
    public void feed6PostDetailsLikeFavouriteAndImage() {
        RecyclerView list = openFeed();
        row(list, 3).findViewById(R.id.rel_main).performClick();
        DetailsActivity details = (DetailsActivity) follow((Activity) list.getContext());
        RecyclerView rows = details.findViewById(R.id.days_list_4);
        View summary = row(rows, 1);
        assertEquals("2 comments", text(summary, R.id.textViewSubTitle2));
        assertTrue(text(summary, R.id.textViewSubTitle1).endsWith("2020-04-03 08:15:00"));

        summary.findViewById(R.id.like_btn).performClick(); // post 1 is not yet liked by Grace
        waitUntil(() -> {
            synchronized (server) {
                return server.table("likes").stream().anyMatch(l -> "1".equals(l.get("post_id")) && "1".equals(l.get("user_id")));
            }
        });

        shadowOf(details).clickMenuItem(R.id.action_add_fav);
        assertEquals("1", Preferences.getInstance(details).getFavoritesList().get(0).item_id);

        details.findViewById(R.id.view_pager_bg).performClick();
        FullScreenViewActivity image = (FullScreenViewActivity) follow(details);
        assertEquals("Slider", ((TextView) image.findViewById(R.id.counter_txt)).getText().toString());
        assertEquals(1, ((ViewPager) image.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /** FEED-7: the comment screen lists a post's comments and adds one. */
    @Test
    public void feed7CommentsListAndAdd() {
        RecyclerView list = openFeed();
        row(list, 3).findViewById(R.id.comment_btn).performClick();
        CommentActivity comments = (CommentActivity) follow((Activity) list.getContext());
        RecyclerView rows = comments.findViewById(R.id.recycler_list);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);

        ((EditText) comments.findViewById(R.id.msg_content)).setText("Give it plenty of water too.");
        comments.findViewById(R.id.send_msg).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("Give it plenty of water too.", text(row(rows, 2), R.id.descprtion));
        synchronized (server) {
            Map<String, Object> added = server.table("comments").get(2);
            assertEquals("1", added.get("post_id"));
            assertEquals("1", added.get("user_id"));
        }
    }

    /** FEED-7: an empty comment is not sent. */
    @Test
    public void feed7EmptyCommentIsRefused() {
        RecyclerView list = openFeed();
        row(list, 3).findViewById(R.id.comment_btn).performClick();
        CommentActivity comments = (CommentActivity) follow((Activity) list.getContext());
        comments.findViewById(R.id.send_msg).performClick();
        assertEquals(comments.getString(R.string.Empty_comment), ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            assertEquals(2, server.table("comments").size());
        }
    }

    /** FEED-8: the gallery opens at the picked image and pages through the list. */
    @Test
    public void feed8FullScreenGalleryPagesThroughImages() {
        ServicesListClass.galleryList.clear();
        for (int i = 1; i <= 3; i++) {
            ServicesListClass.galleryList.add(new GallareyClass("" + i, "Cow " + i, "none", "d"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenViewActivity.class);
        intent.putExtra("type", "many");
        intent.putExtra("image", "gallery");
        intent.putExtra("position", 1);
        FullScreenViewActivity activity = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();

        TextView counter = activity.findViewById(R.id.counter_txt);
        TextView details = activity.findViewById(R.id.details_txt);
        assertEquals("2/3", counter.getText().toString());
        assertEquals("Cow 2", details.getText().toString());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        assertEquals("Cow 3", details.getText().toString());
    }

    /** FEED-9: a signed-in farmer reports a sickness from the home card; the server keeps it and it heads the feed. */
    @Test
    public void feed9ReportSicknessAppearsInTheFeed() {
        RecyclerView list = openFeed();
        HomeActivity home = (HomeActivity) list.getContext();
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(0);
        home.findViewById(R.id.card_post).performClick();
        ReportSicknessActivity report = (ReportSicknessActivity) follow(home);
        ((EditText) report.findViewById(R.id.report_title)).setText("Calf with diarrhoea");
        ((EditText) report.findViewById(R.id.report_location)).setText("Kira, Wakiso");
        ((EditText) report.findViewById(R.id.report_content)).setText("My calf has had diarrhoea since yesterday.");
        report.findViewById(R.id.saveBtn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(report.getString(R.string.report_sent),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        Map<String, Object> post = posts().get(3);
        assertEquals("Calf with diarrhoea", post.get("title"));
        assertEquals("1", post.get("user_id"));
        assertEquals("text", post.get("post_type"));

        MainSicknessPostFragment.sInstance.refreshList();
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Calf with diarrhoea", text(row(list, 1), R.id.title));
    }

    /** FEED-9: a title under three letters is refused on the form and nothing is sent. */
    @Test
    public void feed9ShortTitleIsRefused() {
        StartTest.signIn(GRACE);
        ReportSicknessActivity report = launch(ReportSicknessActivity.class, new Intent());
        ((EditText) report.findViewById(R.id.report_title)).setText("Ow");
        report.findViewById(R.id.saveBtn).performClick();
        assertEquals(report.getString(R.string.Title_is_too_short), ((EditText) report.findViewById(R.id.report_title)).getError().toString());
        assertEquals(3, posts().size());
    }

    /** FEED-9: the server refuses a report from an account it does not know; the form says so and keeps the text. */
    @Test
    public void feed9RefusedReportShowsTheServerError() {
        StartTest.signIn("{\"id\":99,\"first_name\":\"Nobody\"}");
        ReportSicknessActivity report = launch(ReportSicknessActivity.class, new Intent());
        ((EditText) report.findViewById(R.id.report_title)).setText("Calf with diarrhoea");
        ((EditText) report.findViewById(R.id.report_location)).setText("Kira, Wakiso");
        ((EditText) report.findViewById(R.id.report_content)).setText("My calf has had diarrhoea since yesterday.");
        report.findViewById(R.id.saveBtn).performClick();
        waitUntil(() -> report.getString(R.string.External_application_is_down_try_again_later).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, posts().size());
        assertEquals("Calf with diarrhoea", ((EditText) report.findViewById(R.id.report_title)).getText().toString());
    }

    /** FEED-4: in a language other than English each post's title and text are shown translated; a reload while the replies are on their way leaves each post its own. */
    @Test
    public void feed4PostsAreTranslated() throws InterruptedException {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setAppLanguage("sw");
        RecyclerView list = openFeed();
        row(list, 3); // the rows are shown: their translations go out
        for (long end = System.currentTimeMillis() + 10_000; translations() < 3 && System.currentTimeMillis() < end; ) Thread.sleep(20);
        Thread.sleep(300); // the replies wait on the main thread while another farmer posts and the feed reloads
        synchronized (server) {
            server.table("posts").add(new java.util.LinkedHashMap<>(Map.of("id", "4", "user_id", "2", "title", "Cow with diarrhoea", "category", "Cattle",
                    "photo", "", "content", "My cow has diarrhoea.", "location", "Mbarara", "time", "2020-04-06 08:00:00", "post_type", "text")));
        }
        MainSicknessPostFragment.sInstance.refreshList();
        waitUntil(() -> text(row(list, 4), R.id.title).equals("Ng'ombe na kali homa ~ Ng'ombe") && translations() == 7
                && text(row(list, 3), R.id.title).equals("Mbuzi kukohoa ~ Mbuzi"));
        assertEquals("Ng'ombe na kuhara ~ Ng'ombe", text(row(list, 1), R.id.title));
        assertEquals("Wangu ng'ombe ana kuhara.", text(row(list, 1), R.id.descprtion));
        assertEquals("Jinsi kwa kutambua kititi", text(row(list, 2), R.id.title));
        assertEquals("Tatu ya wangu mbuzi ni kukohoa na wana pua kutokwa.", text(row(list, 3), R.id.descprtion));
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.btn_translate).getVisibility());
        synchronized (server) {
            assertEquals("sw", server.table("translations").get(0).get("target"));
        }
    }

    static int translations() {
        synchronized (server) {
            return server.table("translations").size();
        }
    }

    /** FEED-10: "my reports" lists only the signed-in farmer's own posts. */
    @Test
    public void feed10MyReportsListsOwnPosts() {
        StartTest.signIn(GRACE);
        StartTest.launchFromLauncher();
        FragsActivity frags = launch(FragsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FragsActivity.class).putExtra("type", "MyReports"));
        RecyclerView list = frags.findViewById(R.id.data_container);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("How to spot mastitis", text(row(list, 1), R.id.title));
        assertEquals("Cow with high fever", text(row(list, 2), R.id.title).substring(0, 19));
    }

    /** Hosts a fragment that no screen hosts in the home activity whose statics it reads. */
    static HomeActivity host(Fragment fragment) {
        StartTest.signIn(GRACE);
        HomeActivity home = (HomeActivity) StartTest.launchFromLauncher();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return home;
    }

    /** FEED-11: the farming tips list loads (the reply is not read: it shows its ten placeholder cards). */
    @Test
    public void feed11FarmingTipsList() {
        NewsFragment news = new NewsFragment();
        host(news);
        RecyclerView list = news.getView().findViewById(R.id.recycler_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
    }

    /** FEED-13: facilities are listed and a tap on call, once confirmed, dials the facility. */
    @Test
    public void feed13FacilitiesListAndCall() {
        FacilityFragment facilities = new FacilityFragment();
        HomeActivity home = host(facilities);
        RecyclerView list = facilities.getView().findViewById(R.id.data_container);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("Kira Vet Clinic", text(row(list, 1), R.id.title));
        assertEquals("Kira Road, Wakiso", text(row(list, 1), R.id.locationtxt));

        while (shadowOf(home).getNextStartedActivity() != null) { } // home's start-up permission request
        row(list, 1).findViewById(R.id.action_call).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0414000001", dial.getDataString());
    }
}
