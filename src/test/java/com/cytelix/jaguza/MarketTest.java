package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.cytelix.jaguza.activities.AddMarketActivity;
import com.cytelix.jaguza.activities.MapPicker;
import com.cytelix.jaguza.activities.MarketCommentActivity;
import com.cytelix.jaguza.activities.MarketDetailsActivity;
import com.cytelix.jaguza.activities.MarketListActivity;
import com.cytelix.jaguza.activities.OffersActivity;
import com.cytelix.jaguza.activities.WebActivity;
import com.cytelix.jaguza.adapters.MarketAdapter;
import com.cytelix.jaguza.classes.CategoryClass;
import com.cytelix.jaguza.classes.MarketPostClass;
import com.cytelix.jaguza.util.Preferences;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** The old market screens: list, detail, offers, comments, prices page, likes (MKT-*). */
public class MarketTest extends AppTest {

    static final String PETER = "{\"id\":2,\"first_name\":\"Peter\",\"surname\":\"Okello\",\"email\":\"peter@example.com\",\"telephone\":\"0772000002\"}";

    /** Signs the user in, opens home (the list reads home's preferences), then the market list once loaded. */
    static MarketListActivity openList(String user) {
        StartTest.signIn(user);
        StartTest.launchFromLauncher();
        MarketListActivity list = launch(MarketListActivity.class, new Intent());
        // no location permission: the GPS prompt's Cancel loads with fixed coordinates
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        RecyclerView rv = list.findViewById(R.id.recycler_list);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 3);
        return list;
    }

    static List<Map<String, Object>> table(String name) {
        synchronized (server) {
            return server.table(name);
        }
    }

    /** Opens the detail screen of the farmer's post (row 2 of the products tab). */
    static MarketDetailsActivity openPost(String user) {
        MarketListActivity list = openList(user);
        FeedTest.row(list.findViewById(R.id.recycler_list), 2).findViewById(R.id.rel_main).performClick();
        return (MarketDetailsActivity) follow(list);
    }

    /** MKT-1: farmers' posts on one tab, markets by country on the other, both searchable. */
    @Test
    public void mkt1ListsPostsAndMarketsAndSearches() {
        MarketListActivity list = openList(FeedTest.GRACE);
        RecyclerView rv = list.findViewById(R.id.recycler_list);
        assertEquals("Friesian heifer for sale", FeedTest.text(FeedTest.row(rv, 2), R.id.title));

        list.findViewById(R.id.marketTab).performClick();
        ((Spinner) list.findViewById(R.id.spinnerMain)).setSelection(1); // Uganda
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        ((EditText) list.findViewById(R.id.input_search)).setText("owino");
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** MKT-1: with 20 posts, scrolling to the end of the first page (15) loads the second: the list holds all 20. */
    @Test
    public void mkt1ScrollLoadsNextPage() {
        synchronized (server) {
            for (int n = 2; n <= 20; n++)
                table("mkt_posts").add(new java.util.HashMap<>(Map.of("id", "" + n, "user_id", "2", "title", "Calf " + n, "status", "1")));
        }
        MarketListActivity list = openList(FeedTest.GRACE);
        RecyclerView rv = list.findViewById(R.id.recycler_list);
        assertEquals(17, rv.getAdapter().getItemCount()); // the slider, the title row and 15 posts
        rv.scrollToPosition(16);
        waitUntil(() -> rv.getAdapter().getItemCount() == 22);
        assertEquals("Calf 20", FeedTest.text(FeedTest.row(rv, 2), R.id.title));
        assertEquals("Friesian heifer for sale", FeedTest.text(FeedTest.row(rv, 21), R.id.title));
    }

    /** MKT-2: the list's FAB opens the post form; a filled form with a map location is posted. */
    @Test
    public void mkt2PostProductForSale() {
        MarketListActivity list = openList(FeedTest.GRACE);
        // the categories the app's start-up task would have stored
        Preferences.getInstance(list).storeAnimCategories(java.util.Collections.singletonList(new CategoryClass("1", "Cattle", "", 0)));
        list.findViewById(R.id.fab).performClick();
        AddMarketActivity add = (AddMarketActivity) follow(list);
        ((EditText) add.findViewById(R.id.title_edt)).setText("Ankole bull");
        ((EditText) add.findViewById(R.id.address_edt)).setText("Mbarara");
        ((EditText) add.findViewById(R.id.desc_edt)).setText("Three-year-old bull");
        ((EditText) add.findViewById(R.id.price_edt)).setText("3000000");
        ((EditText) add.findViewById(R.id.codetxt)).setText("256");
        ((EditText) add.findViewById(R.id.inputnumber)).setText("772000001");
        add.findViewById(R.id.location_fab).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1); // Choose from Map
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MapPicker.class.getName(), picker.getComponent().getClassName());
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("lat", "-0.6").putExtra("longt", "30.65"));
        add.findViewById(R.id.add_btn).performClick();
        waitUntil(() -> table("mkt_posts").size() == 2);
        Map<String, Object> post = table("mkt_posts").get(1);
        assertEquals("Ankole bull", post.get("title"));
        assertEquals("+256772000001", post.get("telephone"));
        assertEquals("-0.6", post.get("latitude"));
        assertEquals("1", post.get("user_id"));
    }

    /** MKT-3: on a 360 x 760 dp phone a post's detail shows its first row whole, with its price in the bar's title; the owner is offered "View offers". */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void mkt3DetailShowsPost() {
        MarketDetailsActivity details = openPost(FeedTest.GRACE);
        assertEquals("Friesian heifer for sale", details.getIntent().getStringExtra("title"));
        RecyclerView rows = details.findViewById(R.id.days_list_4);
        waitUntil(() -> rows.getAdapter() != null && rows.getLayoutManager().findViewByPosition(0) != null);
        View first = rows.getLayoutManager().findViewByPosition(0);
        Rect seen = new Rect();
        assertTrue(first.getHeight() > 0 && first.getGlobalVisibleRect(seen) && seen.height() == first.getHeight());
        FarmTest.layout(details);
        CollapsingToolbarLayout bar = details.findViewById(R.id.collapsing_container);
        assertEquals("2,500,000 UGX", bar.getTitle().toString());
        assertTrue(ReflectionHelpers.<Boolean>getField(ReflectionHelpers.getField(bar, "collapsingTextHelper"), "drawTitle")); // it has room to be drawn
        assertEquals(details.getString(R.string.View_offers), ((TextView) details.findViewById(R.id.booknow)).getText().toString());
    }

    /** MKT-4: another user makes an offer from the bottom sheet; a too-short amount is refused, a very long one is grouped. */
    @Test
    public void mkt4MakeOffer() {
        MarketDetailsActivity details = openPost(PETER);
        details.findViewById(R.id.booknow).performClick();
        View sheet = sheet(details);
        ((EditText) sheet.findViewById(R.id.msg_edit)).setText("50");
        ((EditText) sheet.findViewById(R.id.phone_edit)).setText("0772000002");
        sheet.findViewById(R.id.send_btn).performClick();
        assertEquals("Incorrect Values", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.booknow).performClick();
        View sheet2 = sheet(details);
        ((EditText) sheet2.findViewById(R.id.msg_edit)).setText("123456789012345678901");
        assertEquals("123,456,789,012,345,678,901", ((EditText) sheet2.findViewById(R.id.msg_edit)).getText().toString());
        ((EditText) sheet2.findViewById(R.id.msg_edit)).setText("2300000");
        ((EditText) sheet2.findViewById(R.id.phone_edit)).setText("0772000002");
        sheet2.findViewById(R.id.send_btn).performClick();
        waitUntil(() -> table("offers").size() == 2);
        Map<String, Object> offer = table("offers").get(1);
        assertEquals("2300000", offer.get("amount"));
        assertEquals("2", offer.get("user_id"));
    }

    /** MKT-5: the owner's "View offers" lists the offers on the post. */
    @Test
    public void mkt5OwnerSeesOffers() {
        MarketDetailsActivity details = openPost(FeedTest.GRACE);
        details.findViewById(R.id.booknow).performClick();
        OffersActivity offers = (OffersActivity) follow(details);
        RecyclerView rv = offers.findViewById(R.id.recycler_list);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == table("offers").size());
        assertEquals("0772000002", FeedTest.text(FeedTest.row(rv, 0), R.id.title));
    }

    /** MKT-6: comments on a post are listed and a new one is posted and listed. */
    @Test
    public void mkt6CommentsListAndAdd() {
        MarketDetailsActivity details = openPost(PETER);
        details.findViewById(R.id.chatnow).performClick();
        MarketCommentActivity comments = (MarketCommentActivity) follow(details);
        RecyclerView rv = comments.findViewById(R.id.recycler_list);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 1);
        ((EditText) comments.findViewById(R.id.msg_content)).setText("Can you deliver to Mukono?");
        comments.findViewById(R.id.send_msg).performClick();
        waitUntil(() -> table("mkt_comments").size() == 2);
        assertEquals("Can you deliver to Mukono?", table("mkt_comments").get(1).get("comment"));
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
    }

    /** MKT-7: the prices button opens the prices page in the app's browser. */
    @Test
    public void mkt7PricesPage() {
        MarketListActivity list = openList(FeedTest.GRACE);
        list.findViewById(R.id.marketpricesBtn).performClick();
        Activity web = follow(list);
        assertTrue(web instanceof WebActivity);
        assertEquals("https://app.example/mobileapp/api/marketprices/", web.getIntent().getStringExtra("url"));
    }

    /** The offer sheet last shown in the detail's bottom-sheet layout. */
    static View sheet(Activity a) {
        android.view.ViewGroup g = a.findViewById(R.id.bottom_sheet);
        return g.getChildAt(g.getChildCount() - 1);
    }

    /** MKT-8: a like on a market post (nothing in the app calls performAddLike) is counted once. */
    @Test
    public void mkt8LikeMarketPost() {
        MarketListActivity list = openList(FeedTest.GRACE);
        MarketAdapter adapter = (MarketAdapter) ((RecyclerView) list.findViewById(R.id.recycler_list)).getAdapter();
        adapter.performAddLike("1", "1");
        waitUntil(() -> table("likes").size() == 2);
        adapter.performAddLike("1", "1");
        waitUntil(() -> "You aready liked this!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, table("likes").size());
    }

    /** The feed's like of post 1 is not counted for the market's post 1. */
    @Test
    public void mkt8FeedLikeNotCountedForMarketPost() {
        MarketDetailsActivity details = openPost(FeedTest.GRACE);
        assertEquals(1, table("likes").stream().filter(l -> "1".equals(l.get("post_id"))).count());
        MarketPostClass post = details.getIntent().<MarketPostClass>getParcelableArrayListExtra("listingItem").get(0);
        assertEquals("1", post.id);
        assertEquals(0, post.likes_count);
    }
}
