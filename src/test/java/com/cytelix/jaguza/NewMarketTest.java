/*
 * Robolectric tests of the market section, reached the way a user does: sign in, tap home's market
 * card and follow the started intents. From there they cover the tabbed market activity, search,
 * product detail, comments and the cart with checkout and order history. Lists and tables are
 * checked against the fake server's tables. Tabs switch through the Navigation component, so
 * destination reads the current nav destination id. Lists fill from asynchronous replies, so tests
 * wait on row counts, and count returns -1 while a list or its adapter is absent, which keeps
 * those waits polling. openStoreProduct and openSearchedProduct build on openMarket, and
 * addToCartAndOpen builds on openStoreProduct, so each cart test starts with one store product at
 * quantity 2.
 */
package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.activities.HomeActivity;
import com.cytelix.jaguza.activities.login.UserPreferences;
import com.cytelix.jaguza.market.MarketActivity;
import com.cytelix.jaguza.market.MarketSearchActivity;
import com.cytelix.jaguza.market.marketstore.MarketStoreActivity;
import com.cytelix.jaguza.market.ui.cart.MarketCartActivity;
import com.cytelix.jaguza.market.ui.livestock.LivestockProductPreviewActivity;
import com.cytelix.jaguza.market.ui.livestock.my_orders.MyOrdersActivity;
import com.cytelix.jaguza.market.ui.livestock.store.StoresListActivity;
import com.cytelix.jaguza.util.Preferences;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The new market: home with tabs, search, livestock, equipment, prices, product detail, comments, cart (NMK-1 ... NMK-12). */
public class NewMarketTest extends AppTest {

    /** Signs Grace in, taps the market card on home, and waits for the livestock tab's lists. */
    static MarketActivity openMarket() {
        // Signing in before launching from the launcher makes home and the market run as a
        // signed-in user.
        StartTest.signIn(FeedTest.GRACE);
        HomeActivity home = (HomeActivity) StartTest.launchFromLauncher();
        home.findViewById(R.id.card_top_4).performClick();
        MarketActivity market = (MarketActivity) follow(home);
        // All three livestock-tab lists must have rows, not merely exist, so callers can read rows
        // at once.
        waitUntil(() -> count(market, R.id.livestock_category_rv) > 0 && count(market, R.id.livestock_rv) > 0
                && count(market, R.id.search_request_rv) > 0);
        return market;
    }

    static int count(Activity a, int list) {
        RecyclerView rv = a.findViewById(list);
        // -1 covers a list missing from the current layout, for example on another tab, or one
        // without an adapter yet, so it never matches a real count of 0 or more.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The laid-out row {@code i} of a list of the screen. */
    static View row(Activity a, int list, int i) {
        return FeedTest.row(a.findViewById(list), i);
    }

    static int destination(Activity a) {
        // Reads the NavController bound to nav_host_fragment and returns an id such as
        // R.id.navigation_livestock.
        return Navigation.findNavController(a, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    static List<Map<String, Object>> table(String name) {
        synchronized (server) {
            // Returns the server's live list, not a copy: the lock covers only fetching it.
            // Callers that add rows wrap the add in their own synchronized block, and reads by
            // index see later inserts.
            return server.table(name);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the detail of the livestock tab's first store product. */
    static LivestockProductPreviewActivity openStoreProduct() {
        MarketActivity market = openMarket();
        // The click goes to the row's product_layout rather than to the row itself.
        row(market, R.id.livestock_rv, 0).findViewById(R.id.product_layout).performClick();
        return (LivestockProductPreviewActivity) follow(market);
    }

    /** Opens the detail of a product found by search. */
    static LivestockProductPreviewActivity openSearchedProduct(String query) {
        MarketActivity market = openMarket();
        shadowOf(market).clickMenuItem(R.id.app_bar_market_search);
        MarketSearchActivity search = (MarketSearchActivity) follow(market);
        // Before a query is typed, the search list shows every product, so its count equals the
        // products table size.
        waitUntil(() -> count(search, R.id.market_search_rv) == table("products").size());
        ((EditText) search.findViewById(R.id.searchEditText)).setText(query);
        // The query must match exactly one product, since the wait is for a single result and row
        // 0 is opened.
        waitUntil(() -> count(search, R.id.market_search_rv) == 1);
        row(search, R.id.market_search_rv, 0).performClick();
        return (LivestockProductPreviewActivity) follow(search);
    }

    /** NMK-1: the market card opens the market home; the bottom tabs switch screens; cart menu is not active; sell and orders open their screens. */
    @Test
    public void nmk1MarketHomeTabsMenuAndButtons() {
        MarketActivity market = openMarket();
        // The market opens on the livestock tab.
        assertEquals(R.id.navigation_livestock, destination(market));
        BottomNavigationView tabs = market.findViewById(R.id.nav_view);
        tabs.setSelectedItemId(R.id.navigation_equipment);
        assertEquals(R.id.navigation_equipment, destination(market));

        // clickMenuItem fires the options item directly, and the cart item only shows a toast.
        shadowOf(market).clickMenuItem(R.id.market_cart);
        assertEquals("Not Activated for this Version", ShadowToast.getTextOfLatestToast());
        market.findViewById(R.id.sell_point_button).performClick();
        // getNextStartedActivity removes the intent it returns, so the next button's check sees
        // its own intent.
        assertEquals(MarketStoreActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
        market.findViewById(R.id.my_orders_button).performClick();
        assertEquals(MyOrdersActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
    }

    /** The cart item's badge in the market toolbar, once the toolbar shows its menu. */
    static TextView cartBadge(MarketActivity market) {
        Toolbar toolbar = market.findViewById(R.id.market_tool_bar);
        // The toolbar menu may not be inflated yet when the activity is ready, so the cart item is
        // awaited before its action view's badge is read.
        waitUntil(() -> toolbar.getMenu().findItem(R.id.market_cart) != null);
        assertTrue(toolbar.getMenu().findItem(R.id.app_bar_market_search).isVisible());
        return toolbar.getMenu().findItem(R.id.market_cart).getActionView().findViewById(R.id.cart_badge);
    }

    /** NMK-1: the market toolbar shows search and the cart, whose badge counts the products in the cart. */
    @Test
    public void nmk1ToolbarShowsSearchAndCartCount() {
        MarketActivity market = openMarket();
        // With an empty cart, the badge is hidden.
        assertEquals(View.GONE, cartBadge(market).getVisibility());
        row(market, R.id.livestock_rv, 0).findViewById(R.id.product_layout).performClick();
        ((LivestockProductPreviewActivity) follow(market)).addLivestockProductToCart(null);
        // The add handler is called directly with a null View. The dialog holding the view-cart
        // button shows that the add has completed.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_view_cart_and_checkout) != null);

        // A fresh market from openMarket reads the cart again, and its badge turns visible with
        // "1" for the single product.
        TextView badge = cartBadge(openMarket());
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    /** NMK-2: search lists every product and filters by name; a result opens its detail. */
    @Test
    public void nmk2SearchProducts() {
        // "boer" matches one product, and its detail shows that product's title and description.
        LivestockProductPreviewActivity preview = openSearchedProduct("boer");
        assertEquals("Boer goat buck", text(preview, R.id.title));
        assertEquals("Two-year-old Boer buck for breeding", text(preview, R.id.description));
    }

    /** NMK-3: the livestock tab shows categories, store products and buyer requests; the butchery card opens butcheries. */
    @Test
    public void nmk3LivestockTab() {
        MarketActivity market = openMarket();
        // Each livestock list has one row per row of its table: animal types, store products and
        // requests.
        assertEquals(table("animal_types").size(), count(market, R.id.livestock_category_rv));
        assertEquals(table("store_products").size(), count(market, R.id.livestock_rv));
        assertEquals(table("requests").size(), count(market, R.id.search_request_rv));
        assertEquals("Fresh milk", ((TextView) row(market, R.id.livestock_rv, 0).findViewById(R.id.title)).getText().toString());

        // The butchery card starts StoresListActivity with the string extra mkt_store_type_id set
        // to "2".
        market.findViewById(R.id.butchery).performClick();
        Intent stores = shadowOf(market).getNextStartedActivity();
        assertEquals(StoresListActivity.class.getName(), stores.getComponent().getClassName());
        assertEquals("2", stores.getStringExtra("mkt_store_type_id"));
    }

    /** NMK-3: a guest asking to post a buyer request is told to sign in first. */
    @Test
    public void nmk3GuestMustSignInToCreateRequest() {
        // HomeActivity starts without sign-in, so the market runs as a guest. The login notice is
        // read from the dialog's android.R.id.message view.
        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.card_top_4).performClick();
        MarketActivity market = (MarketActivity) follow(home);
        market.findViewById(R.id.btn_create_request).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to Login First!", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
    }

    /** NMK-4: a category tap lists that category's store products. */
    @Test
    public void nmk4CategoryProducts() {
        MarketActivity market = openMarket();
        // Tapping the first category navigates within the same activity to the category-products
        // destination, which loads one product. Tapping that product starts the preview.
        row(market, R.id.livestock_category_rv, 0).findViewById(R.id.livestock_category_layout).performClick();
        assertEquals(R.id.navigation_livestock_category_pdts, destination(market));
        waitUntil(() -> count(market, R.id.livestock_category_products_rv) == 1);
        row(market, R.id.livestock_category_products_rv, 0).findViewById(R.id.product_layout).performClick();
        assertEquals(LivestockProductPreviewActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
    }

    /** NMK-5: "view all" on the livestock tab lists every store product with their number. */
    @Test
    public void nmk5AllLivestock() {
        synchronized (server) {
            // A second store product, id 5, in the same store and category, is added before the
            // market opens, so the all-products list has two rows.
            table("store_products").add(new java.util.HashMap<>(Map.of("id", "5", "mkt_store_id", "1", "animal_category_id", "1",
                    "currency_id", "1", "name", "Yoghurt", "description", "Plain yoghurt", "quantity", "40", "price", "3000")));
        }
        MarketActivity market = openMarket();
        market.findViewById(R.id.view_all_livestock_products).performClick();
        assertEquals(R.id.navigation_all_livestock_products, destination(market));
        waitUntil(() -> count(market, R.id.all_livestock_products_rv) == 2);
        // Once loading ends, number_of_results shows the count as text and the progress bar is
        // hidden. The added product is listed first, leaving the original at position 1.
        assertEquals("2", text(market, R.id.number_of_results));
        assertEquals(View.GONE, market.findViewById(R.id.all_livestock_pdts_pb).getVisibility());
        assertEquals("Fresh milk", ((TextView) row(market, R.id.all_livestock_products_rv, 1).findViewById(R.id.title)).getText().toString());
    }

    /** NMK-6: the equipment tab shows equipment items and the equipment categories, in the language chosen. */
    @Test
    public void nmk6EquipmentTab() {
        // The language is set before the market opens, so the equipment categories load with
        // titles in that language.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setAppLanguage("sw");
        MarketActivity market = openMarket();
        ((BottomNavigationView) market.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_equipment);
        // The wait includes the first category's title, so the assertion runs only after titles in
        // the chosen language are bound.
        waitUntil(() -> count(market, R.id.equipment_rv) == 2 && count(market, R.id.equipment_category_rv) == 3
                && FeedTest.text(row(market, R.id.equipment_category_rv, 0), R.id.title).equals("Kukamua vifaa"));
        assertEquals("Mifugo zana", FeedTest.text(row(market, R.id.equipment_category_rv, 2), R.id.title));
    }

    /** NMK-7: the equipment lists: all equipment, and one category's. */
    @Test
    public void nmk7EquipmentLists() {
        MarketActivity market = openMarket();
        ((BottomNavigationView) market.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_equipment);
        // The category count confirms the equipment tab has loaded before view all is pressed.
        waitUntil(() -> count(market, R.id.equipment_category_rv) == 3);
        market.findViewById(R.id.view_all_equipment_products).performClick();
        waitUntil(() -> count(market, R.id.all_equipment_products_rv) == 2);

        // Back returns from the all-equipment list to the equipment tab, whose categories must
        // load again before the first is tapped. That category lists one product.
        market.onBackPressed();
        waitUntil(() -> count(market, R.id.equipment_category_rv) == 3);
        row(market, R.id.equipment_category_rv, 0).findViewById(R.id.equipment_category_layout).performClick();
        waitUntil(() -> count(market, R.id.equipment_category_product_rv) == 1);
        assertEquals("Milking machine", ((TextView) row(market, R.id.equipment_category_product_rv, 0).findViewById(R.id.title)).getText().toString());
    }

    /** NMK-8: the prices tab lists a country's markets and sets the currency of the country picked (Tanzania's: TZS). */
    @Test
    public void nmk8MarketPricesByCountry() {
        MarketActivity market = openMarket();
        ((BottomNavigationView) market.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_market_prices);
        // no location permission: the GPS prompt's Cancel loads with fixed coordinates
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> count(market, R.id.recycler_list) == 2); // Uganda's two markets
        ((Spinner) market.findViewById(R.id.mainspin)).setSelection(1);
        waitUntil(() -> count(market, R.id.recycler_list) == 1);
        // Spinner position 1 lists one market and stores KES as the active market currency in
        // UserPreferences. Position 2 lists none but still switches the currency to TZS, so the
        // currency follows the country picked, not the markets found.
        assertEquals("KES", new UserPreferences(market).getActiveMktCurrency());
        ((Spinner) market.findViewById(R.id.mainspin)).setSelection(2);
        waitUntil(() -> count(market, R.id.recycler_list) == 0);
        assertEquals("TZS", new UserPreferences(market).getActiveMktCurrency());
    }

    /** NMK-8: location allowed at the prices tab's prompt: back on the tab, its markets load for the phone's place. */
    @Test
    public void nmk8LocationAllowedLoadsThePrices() {
        StartTest.signIn(FeedTest.GRACE);
        HomeActivity home = (HomeActivity) StartTest.launchFromLauncher();
        home.findViewById(R.id.card_top_4).performClick();
        // The started intent is turned into an ActivityController instead of using follow, so the
        // test can deliver the permission result and then pause and resume.
        ActivityController<MarketActivity> controller = Robolectric.buildActivity(MarketActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        MarketActivity market = controller.get();
        ((BottomNavigationView) market.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_market_prices);
        // Idling lets the prices tab make its permission request, which getLastRequestedPermission
        // then returns.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(market).getLastRequestedPermission();
        // The fix is faked after the request but before the result, so any location read after the
        // grant is this one.
        MiscTest.standAt(0.3525, 32.6021);
        // The result reuses the request's own code and permission names and grants two
        // permissions.
        market.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Pausing and resuming returns to the tab, which then loads the markets for this place.
        controller.pause().resume();
        waitUntil(() -> count(market, R.id.recycler_list) == 2); // Uganda's two markets
    }

    /** NMK-9: a product's detail shows its pictures, comments and the products of its type and category; the call button dials the market team. */
    @Test
    public void nmk9ProductDetail() {
        synchronized (server) {
            // An extra product of type 1 and category 2 gives the searched product one similar
            // product. Its name does not contain "boer", so the search still returns one result.
            table("products").add(new java.util.HashMap<>(Map.of("id", "5", "type_id", "1", "category_id", "2", "name", "Galla goat doe",
                    "description", "In-kid doe", "quantity", "2", "price", "300000", "currency", "1", "active", "1", "date", "2020-04-03 10:00:00")));
        }
        LivestockProductPreviewActivity preview = openSearchedProduct("boer");
        // The detail is ready once it shows one comment and one similar product and its image
        // pager has an adapter. That pager then holds one picture.
        waitUntil(() -> count(preview, R.id.product_comments_rv) == 1 && count(preview, R.id.recycler_view_similar_products) == 1
                && ((androidx.viewpager.widget.ViewPager) preview.findViewById(R.id.slide_image_viewpager)).getAdapter() != null);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) preview.findViewById(R.id.slide_image_viewpager)).getAdapter().getCount());
        assertEquals("Galla goat doe", ((TextView) row(preview, R.id.recycler_view_similar_products, 0).findViewById(R.id.title)).getText().toString());
        // The handler is called with a null View and must start an intent with a tel: URI for the
        // market team.
        preview.contactMarketingTeam(null);
        assertEquals("tel:+256700000000", shadowOf(preview).getNextStartedActivity().getDataString());
    }

    /** NMK-10: a comment posted on a product is stored and listed on its page only, for a store product as for a market product. */
    @Test
    public void nmk10CommentOnProduct() {
        LivestockProductPreviewActivity milk = openStoreProduct();
        // The comment dialog is opened through its handler. Posting the typed description adds a
        // row to product_comments.
        milk.addProductComment(null);
        AlertDialog onMilk = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) onMilk.findViewById(R.id.description)).setText("Is it pasteurised?");
        onMilk.findViewById(R.id.btn_post).performClick();
        waitUntil(() -> count(milk, R.id.product_comments_rv) == 1
                && "Is it pasteurised?".equals(FeedTest.text(row(milk, R.id.product_comments_rv, 0), R.id.description)));
        // The table holds one seeded comment, so the new one is at index 1, and its product_id
        // must be the first store product's id.
        assertEquals(table("store_products").get(0).get("id"), table("product_comments").get(1).get("product_id"));

        LivestockProductPreviewActivity preview = openSearchedProduct("boer");
        // The searched product shows only its seeded comment, not the one just posted on the store
        // product.
        waitUntil(() -> count(preview, R.id.product_comments_rv) == 1);
        preview.addProductComment(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field is prefilled with the signed-in user's name.
        assertEquals("Grace Namono", ((EditText) dialog.findViewById(R.id.name)).getText().toString());
        dialog.findViewById(R.id.btn_post).performClick();
        // Posting with an empty description shows the required-fields toast and keeps the dialog
        // open for the retry below.
        assertEquals(preview.getString(R.string.All_fields_are_required), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.description)).setText("What is his weight?");
        dialog.findViewById(R.id.btn_post).performClick();
        waitUntil(() -> count(preview, R.id.product_comments_rv) == 2);
        // The second new comment is at index 2 of the table.
        assertEquals("What is his weight?", table("product_comments").get(2).get("description"));
    }

    /** Adds the store product to the cart twice over (quantity 2) and opens the cart from the dialog. */
    static MarketCartActivity addToCartAndOpen() {
        LivestockProductPreviewActivity preview = openStoreProduct();
        // increment raises the quantity from 1 to 2 before the product is added.
        preview.increment(null);
        preview.addLivestockProductToCart(null);
        AlertDialog added = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation dialog's view-cart button starts MarketCartActivity, which must list
        // the single cart row.
        added.findViewById(R.id.btn_view_cart_and_checkout).performClick();
        MarketCartActivity cart = (MarketCartActivity) follow(preview);
        waitUntil(() -> count(cart, R.id.cart_order_rv) == 1);
        return cart;
    }

    /** NMK-11: a product added to the cart is listed with its quantity; quantities change; removing empties the cart. */
    @Test
    public void nmk11CartQuantitiesAndRemove() {
        MarketCartActivity cart = addToCartAndOpen();
        View item = row(cart, R.id.cart_order_rv, 0);
        // Quantity 2 at "UGX 3,000" means a unit price of 1,500, with the cart total shown using a
        // thousands separator.
        assertEquals("2", ((TextView) item.findViewById(R.id.cart_qty_text)).getText().toString());
        assertEquals("UGX 3,000", text(cart, R.id.totalCartCost));
        // Incrementing updates the row's quantity to 3 in place. Remove then empties the cart and
        // shows the empty view.
        item.findViewById(R.id.cart_qty_increment).performClick();
        assertEquals("3", ((TextView) item.findViewById(R.id.cart_qty_text)).getText().toString());
        item.findViewById(R.id.cart_remove_button).performClick();
        waitUntil(() -> cart.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
    }

    /** Fills the checkout dialog with Grace's details. */
    static void fillCheckOut(AlertDialog dialog) {
        ((EditText) dialog.findViewById(R.id.checkout_full_name)).setText("Grace Namono");
        ((EditText) dialog.findViewById(R.id.checkout_phone_number)).setText("0772000001");
        ((EditText) dialog.findViewById(R.id.checkout_email_address)).setText("farmer@example.com");
        ((EditText) dialog.findViewById(R.id.checkout_address)).setText("Kira, Wakiso");
    }

    /** NMK-11: the history tab lists the buyer's orders, newest first, with their products and totals; a new buyer's is empty. */
    @Test
    public void nmk11OrderHistory() {
        MarketCartActivity cart = addToCartAndOpen();
        // First order: quantity 2 at 1,500 each, a total of 3000.
        cart.findViewById(R.id.check_out_button).performClick();
        fillCheckOut((AlertDialog) ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_checkout_order).performClick();
        waitUntil(() -> cart.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        // The second order is added at quantity 2 and incremented once in the cart to 3, giving a
        // total of 4500.
        MarketCartActivity again = addToCartAndOpen();
        row(again, R.id.cart_order_rv, 0).findViewById(R.id.cart_qty_increment).performClick();
        again.findViewById(R.id.check_out_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_checkout_order).performClick(); // the details of the last order are filled in
        waitUntil(() -> again.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);

        ((TabLayout) again.findViewById(R.id.modern_tabhost)).getTabAt(1).select();
        // History lists both orders newest first: the 3-piece order at 4500 in row 0 and the
        // 2-piece order at 3000 in row 1. These totals have no thousands separator, unlike the
        // cart total.
        waitUntil(() -> count(again, R.id.cart_order_history_rv) == 2);
        assertEquals(View.GONE, again.findViewById(R.id.history_pb).getVisibility());
        View newest = row(again, R.id.cart_order_history_rv, 0);
        assertEquals("Fresh milk", FeedTest.text(newest, R.id.product_name));
        assertTrue(FeedTest.text(newest, R.id.order_id).startsWith("Order no. #"));
        assertEquals("3 pc(s)", FeedTest.text(newest, R.id.quantity));
        assertEquals("UGX 4500", FeedTest.text(newest, R.id.total));
        assertEquals("UGX 3000", FeedTest.text(row(again, R.id.cart_order_history_rv, 1), R.id.total));

        // Another user who signs in and opens the cart directly sees the empty-history view, so
        // history is kept per buyer.
        StartTest.signIn(StoreTest.PETER);
        MarketCartActivity peters = launch(MarketCartActivity.class, new Intent());
        ((TabLayout) peters.findViewById(R.id.modern_tabhost)).getTabAt(1).select();
        waitUntil(() -> peters.findViewById(R.id.empty_order_history).getVisibility() == View.VISIBLE);
    }

    /** NMK-12: checking out asks for the buyer's details and sends the order items; the cart empties. */
    @Test
    public void nmk12CheckOut() {
        MarketCartActivity cart = addToCartAndOpen();
        cart.findViewById(R.id.check_out_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking out with empty fields shows the required-fields toast and keeps the dialog, so
        // the same dialog is filled and submitted.
        dialog.findViewById(R.id.btn_checkout_order).performClick();
        assertEquals(cart.getString(R.string.All_fields_are_required), ShadowToast.getTextOfLatestToast());
        fillCheckOut(dialog);
        dialog.findViewById(R.id.btn_checkout_order).performClick();
        waitUntil(() -> cart.findViewById(R.id.empty_cart).getVisibility() == View.VISIBLE);
        // The first product_orders row holds the product name, the quantity as the string "2" and
        // a nested buyer map with the full name from the dialog.
        Map<String, Object> order = table("product_orders").get(0);
        assertEquals("Fresh milk", order.get("name"));
        assertEquals("2", order.get("no_of_products"));
        assertEquals("Grace Namono", ((Map<?, ?>) order.get("buyer")).get("full_name"));
    }
}
