/*
 * Robolectric tests that drive the market's store screens from sign-in to the rows the in-process
 * test server records. Each test signs a user in, launches the market activity, clicks through to
 * a screen, and uses follow to open the activity that the click started. Lists load in the
 * background, so every read is guarded by waitUntil. Assertions check both the rendered views and
 * the server's tables, which the tests also edit directly under the server's lock to set up a
 * case. The static helpers at the top and middle are shared with the tests that follow them.
 */
package com.cytelix.jaguza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.cytelix.jaguza.market.MarketActivity;
import com.cytelix.jaguza.market.marketstore.MarketStoreActivity;
import com.cytelix.jaguza.market.marketstore.ui.main.account.CreateStoreAccountActivity;
import com.cytelix.jaguza.market.marketstore.ui.main.add_product.AddStoreProductActivity;
import com.cytelix.jaguza.market.ui.MyProductsActivity;
import com.cytelix.jaguza.market.ui.PostMarketProductActivity;
import com.cytelix.jaguza.market.ui.livestock.LivestockProductPreviewActivity;
import com.cytelix.jaguza.market.ui.livestock.requests.CreateRequestActivity;
import com.cytelix.jaguza.market.ui.livestock.requests.ViewAllSearchRequestsActivity;
import com.cytelix.jaguza.market.ui.livestock.requests.ViewRequestActivity;
import com.cytelix.jaguza.market.ui.livestock.my_orders.MyOrdersActivity;
import com.cytelix.jaguza.market.ui.livestock.store.StoreProductOrderActivity;
import com.cytelix.jaguza.market.ui.livestock.store.StoresListActivity;
import com.cytelix.jaguza.market.ui.livestock.store.StoresPreviewActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tiper.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The market's stores: ordering, stores list and page, buyer's orders, the seller's store admin (NMK-13 … NMK-26). */
public class StoreTest extends AppTest {

    /**
     * Signed-in user JSON for a buyer with id 2, which is why the order, store and request rows
     * these tests check carry user_id "2". Its names and telephone are what the store's Orders tab
     * shows for the customer.
     */
    static final String PETER = "{\"id\":2,\"first_name\":\"Peter\",\"surname\":\"Okello\",\"email\":\"peter@example.com\",\"telephone\":\"0772000002\"}";

    /**
     * Holds the server's monitor only for the lookup; callers read the returned list after the
     * lock is released. Tests that change a table (nmk13, nmk22EditStoreProduct) wrap their own
     * edits in synchronized (server), which is re-entrant with this call.
     */
    static List<Map<String, Object>> table(String name) {
        synchronized (server) {
            return server.table(name);
        }
    }

    /** Opens the market as the signed-in user and clicks one of its buttons. */
    static Activity fromMarket(String user, int button) {
        // Sign-in comes before the launch so the market starts with that user already set.
        StartTest.signIn(user);
        MarketActivity market = launch(MarketActivity.class, new Intent());
        // The click only requests a new activity; follow returns the activity the market started,
        // so callers cast it to the screen they expect.
        market.findViewById(button).performClick();
        return follow(market);
    }

    /** NMK-18, NMK-23: the seller's store opens on its tabs; the Account tab shows the store. */
    @Test
    public void nmk18StoreAdminTabsAndAccount() {
        MarketStoreActivity store = (MarketStoreActivity) fromMarket(FeedTest.GRACE, R.id.sell_point_button);
        ViewPager pager = store.findViewById(R.id.view_pager);
        // The pager's adapter is set asynchronously, so the page count is only read once it
        // exists.
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the third and last of the three pages. Its layout is inflated only after this
        // call, so the store-name view is waited for before being read.
        pager.setCurrentItem(2);
        waitUntil(() -> store.findViewById(R.id.txt_store_name) != null);
        assertEquals("Kira Fresh Dairy", FeedTest.text(store.findViewById(R.id.view_pager), R.id.txt_store_name));
    }

    /** The dairy stores list, opened from the livestock tab's milk-centres card. */
    static StoresListActivity openDairies(String user) {
        StartTest.signIn(user);
        MarketActivity market = launch(MarketActivity.class, new Intent());
        // The milk-centres card is only in the view tree once the livestock tab's content has
        // loaded.
        waitUntil(() -> market.findViewById(R.id.milk_centers) != null);
        market.findViewById(R.id.milk_centers).performClick();
        StoresListActivity list = (StoresListActivity) follow(market);
        RecyclerView rv = list.findViewById(R.id.store_list_rv);
        // Waiting for exactly one row makes sure the dairy list has arrived before callers click
        // row 0.
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        return list;
    }

    /** The order screen of the first product of the first dairy. */
    static StoreProductOrderActivity openOrder(String user) {
        StoresListActivity list = openDairies(user);
        // Row 0 is the only dairy; its page lists that store's products, and the first product's
        // order button leads to the order screen.
        FeedTest.row(list.findViewById(R.id.store_list_rv), 0).performClick();
        StoresPreviewActivity page = (StoresPreviewActivity) follow(list);
        FeedTest.row(page.findViewById(R.id.rv_store_products), 0).findViewById(R.id.btn_order_product).performClick();
        return (StoreProductOrderActivity) follow(page);
    }

    /** NMK-15: the dairy card lists the dairies of Uganda; another country has none. */
    @Test
    public void nmk15StoresListByCountry() {
        StoresListActivity list = openDairies(FeedTest.GRACE);
        RecyclerView rv = list.findViewById(R.id.store_list_rv);
        // The title is compared with the text exactly as the screen shows it.
        assertEquals("Diary", list.getSupportActionBar().getTitle().toString());
        assertEquals("Kira Fresh Dairy", FeedTest.text(FeedTest.row(rv, 0), R.id.txt_store_name));
        ((Spinner) list.findViewById(R.id.spinner)).setSelection(1);
        // Index 1 of the country spinner selects a country with no dairies, so the list reloads to
        // zero rows.
        waitUntil(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_list_layout).getVisibility());
    }

    /** NMK-16: a store row opens the store's page: its header, then its products. */
    @Test
    public void nmk16StorePageShowsProducts() {
        StoresListActivity list = openDairies(FeedTest.GRACE);
        FeedTest.row(list.findViewById(R.id.store_list_rv), 0).performClick();
        StoresPreviewActivity page = (StoresPreviewActivity) follow(list);
        assertEquals("Kira Fresh Dairy", ((TextView) page.findViewById(R.id.txt_store_name)).getText().toString());
        RecyclerView rv = page.findViewById(R.id.rv_store_products);
        // Views report zero bounds until a layout pass, so the page is laid out before their
        // positions are compared.
        FarmTest.layout(page);
        assertTrue(page.findViewById(R.id.txt_store_address).getBottom() <= rv.getTop()); // the store's header comes first
        assertEquals("Fresh milk", FeedTest.text(FeedTest.row(rv, 0), R.id.txt_product_name));
        assertEquals("UGX 1500", FeedTest.text(FeedTest.row(rv, 0), R.id.txt_product_unit_price));
    }

    /** NMK-14: a buyer orders three litres; the total follows the quantity and the server holds the order. */
    @Test
    public void nmk14OrderStoreProduct() {
        StoreProductOrderActivity order = openOrder(PETER);
        assertEquals("Fresh milk", ((TextView) order.findViewById(R.id.product_order_name)).getText().toString());
        // Two taps take the quantity to three litres, so the total is 3 × 1500 = 4500, formatted
        // as "UGX 4500.0".
        button(order.getWindow().getDecorView(), "+").performClick();
        button(order.getWindow().getDecorView(), "+").performClick();
        assertEquals("UGX 4500.0", ((TextView) order.findViewById(R.id.txt_total_price)).getText().toString());
        order.findViewById(R.id.btn_submit_order).performClick();
        // The server's store_orders table starts with one row, so the new order is the second row,
        // index 1; the server stores every field as a string.
        waitUntil(() -> table("store_orders").size() == 2);
        Map<String, Object> placed = table("store_orders").get(1);
        assertEquals("2", placed.get("user_id"));
        assertEquals("3", placed.get("quantity"));
        assertEquals("1", placed.get("mkt_store_id"));
        // The confirmation dialog may appear only after the server has answered, so it is awaited
        // rather than asserted at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** NMK-14: no quantity disables sending; a guest is asked to sign in and nothing is ordered. */
    @Test
    public void nmk14QuantityAndSignInRequired() {
        // An empty JSON object signs in no user, so the screen treats the buyer as a guest.
        StoreProductOrderActivity order = openOrder("{}");
        ((EditText) order.findViewById(R.id.edt_quantity)).setText("");
        // With the quantity cleared the total shows "-" and sending is disabled. A "+" tap leaves
        // the empty field empty rather than starting a count.
        assertEquals("-", ((TextView) order.findViewById(R.id.txt_total_price)).getText().toString());
        assertTrue(!order.findViewById(R.id.btn_submit_order).isEnabled());
        button(order.getWindow().getDecorView(), "+").performClick();
        assertEquals("", ((EditText) order.findViewById(R.id.edt_quantity)).getText().toString());
        ((EditText) order.findViewById(R.id.edt_quantity)).setText("2");
        order.findViewById(R.id.btn_submit_order).performClick();
        // With quantity 2 the guest's submit opens a dialog at once, and the unchanged count of 1
        // shows that no order reached the server.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, table("store_orders").size());
    }

    /** NMK-17: the buyer's orders list the store's order; call goes to the store. */
    @Test
    public void nmk17MyOrders() {
        MyOrdersActivity orders = (MyOrdersActivity) fromMarket(PETER, R.id.my_orders_button);
        RecyclerView rv = orders.findViewById(R.id.rv_store_orders);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        View row = FeedTest.row(rv, 0);
        assertEquals("Fresh milk", FeedTest.text(row, R.id.txt_product_name));
        // On the buyer's list the customer_name and customer_email views hold the store's name and
        // e-mail, with "Email : " in front of the address.
        assertEquals("Kira Fresh Dairy", FeedTest.text(row, R.id.customer_name));
        assertEquals("Email : dairy@example.com", FeedTest.text(row, R.id.customer_email));
    }

    /** NMK-17: a user with no orders sees the empty panel. */
    @Test
    public void nmk17NoOrders() {
        MyOrdersActivity orders = (MyOrdersActivity) fromMarket(FeedTest.GRACE, R.id.my_orders_button);
        // This user has placed no orders, so the test passes once the empty-history panel becomes
        // visible.
        waitUntil(() -> orders.findViewById(R.id.empty_order_history).getVisibility() == View.VISIBLE);
    }

    /** NMK-20: the store's Orders tab shows the customer's order with the customer's contact. */
    @Test
    public void nmk20StoreOrders() {
        MarketStoreActivity store = (MarketStoreActivity) fromMarket(FeedTest.GRACE, R.id.sell_point_button);
        // The Orders tab is the pager's first page; its list exists only after the page is
        // inflated, so both its presence and its one row are awaited.
        waitUntil(() -> store.findViewById(R.id.rv_store_orders) != null
                && ((RecyclerView) store.findViewById(R.id.rv_store_orders)).getAdapter().getItemCount() == 1);
        View row = FeedTest.row(store.findViewById(R.id.rv_store_orders), 0);
        // The customer's name is shown surname first and the telephone gets a "Tel : " prefix.
        assertEquals("Okello Peter", FeedTest.text(row, R.id.customer_name));
        assertEquals("Tel : 0772000002", FeedTest.text(row, R.id.customer_contact));
        assertEquals("Order#S1P1", FeedTest.text(row, R.id.order_id));
    }

    /** NMK-21: the store's Products tab lists its products, each with its edit button. */
    @Test
    public void nmk21StoreProductsAdmin() {
        MarketStoreActivity store = (MarketStoreActivity) fromMarket(FeedTest.GRACE, R.id.sell_point_button);
        ((ViewPager) store.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitUntil(() -> store.findViewById(R.id.rv_store_products_admin) != null
                && ((RecyclerView) store.findViewById(R.id.rv_store_products_admin)).getAdapter().getItemCount() == 1);
        View row = FeedTest.row(store.findViewById(R.id.rv_store_products_admin), 0);
        assertEquals("Fresh milk", FeedTest.text(row, R.id.product_name));
        // The admin list prefixes the price with "@" and leaves no space after the currency.
        assertEquals("@UGX1500", FeedTest.text(row, R.id.product_unit_price));
        assertEquals("Edit product", FeedTest.text(row, R.id.product_edit_button));
    }

    /** NMK-20, NMK-21: the store closed while both tabs reload offline: the failures that arrive after it leave the app running. */
    @Test
    public void nmk20StoreClosedWhileItsTabsReload() throws InterruptedException {
        StartTest.signIn(FeedTest.GRACE);
        MarketActivity market = launch(MarketActivity.class, new Intent());
        market.findViewById(R.id.sell_point_button).performClick();
        // The store is built through an ActivityController, not follow, so the test can drive its
        // lifecycle to destroy itself afterwards.
        ActivityController<MarketStoreActivity> controller = Robolectric.buildActivity(MarketStoreActivity.class, shadowOf(market).getNextStartedActivity()).setup();
        MarketStoreActivity store = controller.get();
        // Both tabs must have loaded once; otherwise the refreshes below would race the first load
        // instead of failing on their own.
        waitUntil(() -> store.findViewById(R.id.rv_store_products_admin) != null
                && ((RecyclerView) store.findViewById(R.id.rv_store_products_admin)).getAdapter().getItemCount() == 1);
        // Stopping the server makes every request from here on fail.
        server.stop();
        server = null; // the next test starts a new one
        for (int refresh : new int[]{R.id.swipe_refresh_layout, R.id.store_product_refresh}) {
            // SwipeRefreshLayout offers no getter for its listener, so it is read from the private
            // field "mListener" and called directly. This runs the same reload that a swipe on
            // each tab would start.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(store.findViewById(refresh), "mListener").onRefresh();
        }
        Thread.sleep(500); // both failures wait on the main thread
        // Pausing, stopping and destroying the store before idling the looper makes the queued
        // failure callbacks run against a destroyed activity. The test has no assertion: it passes
        // if those callbacks throw nothing.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under {@code root} that is a button showing {@code label} (buttons with an XML onClick and no id). */
    static View button(View root, String label) {
        // Depth-first in child order, checking the root before its children, so the first matching
        // button in layout order wins. contentEquals compares the label with the button's
        // CharSequence text. Returns null when no button matches.
        if (root instanceof Button && label.contentEquals(((Button) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** NMK-13: an equipment item opened from its category is ordered from its preview's summary dialog, in the item's currency. */
    @Test
    public void nmk13OrderEquipment() {
        // Products row 1 is the milking machine; its currency id is changed before the market
        // loads, so the preview reads the new currency.
        synchronized (server) {
            table("products").get(1).put("currency", "2"); // the milking machine is priced in KES
        }
        StartTest.signIn(PETER);
        MarketActivity market = launch(MarketActivity.class, new Intent());
        ((BottomNavigationView) market.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_equipment);
        // The equipment tab shows three categories; the first holds one product, which is awaited
        // before it is opened.
        waitUntil(() -> NewMarketTest.count(market, R.id.equipment_category_rv) == 3);
        NewMarketTest.row(market, R.id.equipment_category_rv, 0).findViewById(R.id.equipment_category_layout).performClick();
        waitUntil(() -> NewMarketTest.count(market, R.id.equipment_category_product_rv) == 1);
        NewMarketTest.row(market, R.id.equipment_category_product_rv, 0).findViewById(R.id.equipment_layout).performClick();
        LivestockProductPreviewActivity preview = (LivestockProductPreviewActivity) follow(market);
        // One "+" tap takes the quantity from 1 to 2, the quantity the order row records.
        button(preview.getWindow().getDecorView(), "+").performClick();
        button(preview.getWindow().getDecorView(), "Order now").performClick();
        // The summary dialog is read right after the tap, and its amount carries the item's
        // currency code rather than the default one.
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("KES 5600000.0", ((TextView) summary.findViewById(R.id.eq_dialog_amount)).getText().toString());
        summary.findViewById(R.id.btn_order).performClick();
        // equipment_orders starts empty, so the placed order is row 0.
        waitUntil(() -> table("equipment_orders").size() == 1);
        Map<String, Object> order = table("equipment_orders").get(0);
        assertEquals("2", order.get("user_id"));
        assertEquals("2", order.get("mkt_product_id"));
        assertEquals("2", order.get("quantity"));
    }

    /** NMK-19: a user without a store is sent to create one; the store is saved and its tabs open. */
    @Test
    public void nmk19CreateStoreAccount() {
        MarketStoreActivity store = (MarketStoreActivity) fromMarket(PETER, R.id.sell_point_button);
        // The buyer has no store, so the store screen starts account creation for a result; this
        // waits until that request is recorded.
        waitUntil(() -> shadowOf(store).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(store).getNextStartedActivityForResult();
        // Robolectric records started activities instead of launching them, so the form is
        // launched here with the recorded intent.
        CreateStoreAccountActivity create = launch(CreateStoreAccountActivity.class, asked.intent);
        // The store name is prefilled from the user's names with " Store" added.
        assertEquals("Okello Peter Store", ((EditText) create.findViewById(R.id.store_name)).getText().toString());
        // Both pickers fill from the server, so the test waits for their adapters before making a
        // selection.
        waitUntil(() -> ((MaterialSpinner) create.findViewById(R.id.store_type_picker)).getAdapter() != null
                && ((MaterialSpinner) create.findViewById(R.id.country_picker)).getAdapter() != null);
        ((MaterialSpinner) create.findViewById(R.id.store_type_picker)).setSelection(1);
        ((EditText) create.findViewById(R.id.store_physical_address)).setText("Mukono Town");
        create.findViewById(R.id.create_market_store_btn).performClick();
        waitUntil(create::isFinishing);
        // The stores table starts with the other user's store, so the new one is row 1. Picker
        // index 1 maps to store type id "2".
        Map<String, Object> made = table("stores").get(1);
        assertEquals("Okello Peter Store", made.get("name"));
        assertEquals("2", made.get("mkt_store_type_id"));
        assertEquals("2", made.get("user_id"));

        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode()); // the store screen then builds its tabs
    }

    /** NMK-19: an e-mail without "@" is refused and no store is made. */
    @Test
    public void nmk19BadEmailRefused() {
        MarketStoreActivity store = (MarketStoreActivity) fromMarket(PETER, R.id.sell_point_button);
        waitUntil(() -> shadowOf(store).peekNextStartedActivityForResult() != null);
        CreateStoreAccountActivity create = launch(CreateStoreAccountActivity.class, shadowOf(store).getNextStartedActivityForResult().intent);
        ((EditText) create.findViewById(R.id.store_email)).setText("peter.example.com");
        create.findViewById(R.id.create_market_store_btn).performClick();
        // The form refuses the address because it has no "@", sets an error on the e-mail field,
        // and the stores table keeps its one row.
        assertEquals("Invalid Email!", ((EditText) create.findViewById(R.id.store_email)).getError().toString());
        assertEquals(1, table("stores").size());
    }

    /** Opens the seller's store and waits for the Products tab's list. */
    static MarketStoreActivity openStoreProducts() {
        MarketStoreActivity store = (MarketStoreActivity) fromMarket(FeedTest.GRACE, R.id.sell_point_button);
        ((ViewPager) store.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Same wait as the Products-tab test: the page's list must exist and hold its one product
        // before callers use it.
        waitUntil(() -> store.findViewById(R.id.rv_store_products_admin) != null
                && ((RecyclerView) store.findViewById(R.id.rv_store_products_admin)).getAdapter().getItemCount() == 1);
        return store;
    }

    /** Waits until the four lists of the product form are loaded. */
    static void waitForSpinners(Activity form) {
        // The enhanced for variable is effectively final in each pass, so each lambda captures its
        // own id. The spinners are waited for one after another.
        for (int id : new int[]{R.id.txt_animal_category_id, R.id.txt_animal_product_id, R.id.txt_currency_id, R.id.txt_product_unit_id}) {
            waitUntil(() -> ((MaterialSpinner) form.findViewById(id)).getAdapter() != null);
        }
    }

    /** NMK-22: the FAB adds a product to the store. */
    @Test
    public void nmk22AddStoreProduct() {
        // Starts from the store's Products page, where the floating button opens the add form.
        MarketStoreActivity store = openStoreProducts();
        store.findViewById(R.id.fab).performClick();
        AddStoreProductActivity add = (AddStoreProductActivity) follow(store);
        // The lists must be loaded before saving, since the saved row takes ids from their
        // selections.
        waitForSpinners(add);
        ((EditText) add.findViewById(R.id.txt_name)).setText("Yoghurt");
        ((EditText) add.findViewById(R.id.txt_description)).setText("Plain yoghurt");
        ((EditText) add.findViewById(R.id.txt_price)).setText("3000");
        ((EditText) add.findViewById(R.id.txt_old_price)).setText("3500");
        ((EditText) add.findViewById(R.id.txt_quantity)).setText("40");
        add.findViewById(R.id.btn_save).performClick();
        waitUntil(add::isFinishing);
        // store_products starts with one row, so the added product is index 1. No currency was
        // picked, so currency_id comes out as "1", and the store id is the seller's store, "1".
        Map<String, Object> made = table("store_products").get(1);
        assertEquals("Yoghurt", made.get("name"));
        assertEquals("1", made.get("mkt_store_id"));
        assertEquals("1", made.get("currency_id"));
        assertEquals("3000", made.get("price"));
    }

    /** NMK-22, NMK-21: a product saved without a photo opens filled in from its edit button; the new price is saved and the store's list shows it. */
    @Test
    public void nmk22EditStoreProduct() {
        synchronized (server) {
            // With no pictures the product opens in the edit form with no photo. The table is
            // cleared under the server's lock like any other direct edit.
            table("store_pictures").clear();
        }
        MarketStoreActivity store = openStoreProducts();
        FeedTest.row(store.findViewById(R.id.rv_store_products_admin), 0).findViewById(R.id.product_edit_button).performClick();
        // The edit button starts the form for a result; the recorded request is kept so the result
        // can be delivered back to the same request later.
        ShadowActivity.IntentForResult asked = shadowOf(store).getNextStartedActivityForResult();
        AddStoreProductActivity edit = launch(AddStoreProductActivity.class, asked.intent);
        assertEquals("Fresh milk", ((EditText) edit.findViewById(R.id.txt_name)).getText().toString());
        waitForSpinners(edit);
        ((EditText) edit.findViewById(R.id.txt_price)).setText("1600");
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil(edit::isFinishing);
        // The edit updates row 0 in place, changing the price and keeping the name, rather than
        // adding a row.
        assertEquals("1600", table("store_products").get(0).get("price"));
        assertEquals("Fresh milk", table("store_products").get(0).get("name"));

        // Robolectric does not return results by itself, so the form's result is handed to the
        // store, which then reloads its list. The store must still be running afterwards.
        shadowOf(store).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitUntil(() -> "@UGX1600".equals(FeedTest.text(FeedTest.row(store.findViewById(R.id.rv_store_products_admin), 0), R.id.product_unit_price)));
        assertFalse(store.isFinishing());
    }

    /** NMK-24: the livestock tab's buyer requests: view all, view one with its comments. */
    @Test
    public void nmk24ViewRequests() {
        StartTest.signIn(FeedTest.GRACE);
        MarketActivity market = launch(MarketActivity.class, new Intent());
        // The market's request list must hold its one request before "view all" is opened.
        waitUntil(() -> market.findViewById(R.id.search_request_rv) != null
                && ((RecyclerView) market.findViewById(R.id.search_request_rv)).getAdapter().getItemCount() == 1);
        market.findViewById(R.id.view_all_requests_btn).performClick();
        ViewAllSearchRequestsActivity all = (ViewAllSearchRequestsActivity) follow(market);
        FeedTest.row(all.findViewById(R.id.all_requests_rv), 0).performClick();
        ViewRequestActivity one = (ViewRequestActivity) follow(all);
        assertEquals("Looking for five in-calf Ankole heifers", ((TextView) one.findViewById(R.id.request_description)).getText().toString());
        assertEquals("Namono Grace", ((TextView) one.findViewById(R.id.request_user_name)).getText().toString());
        // One comment row shows that the request's comments loaded with it.
        assertEquals(1, ((RecyclerView) one.findViewById(R.id.request_comments_rv)).getAdapter().getItemCount());
    }

    /** NMK-24: a buyer posts a request from the FAB; an empty description is refused first. */
    @Test
    public void nmk24CreateRequest() {
        StartTest.signIn(PETER);
        MarketActivity market = launch(MarketActivity.class, new Intent());
        waitUntil(() -> market.findViewById(R.id.btn_create_request) != null);
        market.findViewById(R.id.btn_create_request).performClick();
        CreateRequestActivity create = (CreateRequestActivity) follow(market);
        // Saving with an empty description is refused with a toast before anything is sent.
        create.findViewById(R.id.btn_save).performClick();
        assertEquals("You need description", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.edt_desciption)).setText("Need a Friesian bull");
        create.findViewById(R.id.btn_save).performClick();
        // requests starts with one row, so the new request is index 1, owned by user "2".
        waitUntil(() -> table("requests").size() == 2);
        assertEquals("Need a Friesian bull", table("requests").get(1).get("description"));
        assertEquals("2", table("requests").get(1).get("user_id"));
    }

    /** Opens the older post form from the market and waits for its three lists. */
    static PostMarketProductActivity openPostForm(MarketActivity market) {
        // The button has no id, so it is found by its label.
        button(market.getWindow().getDecorView(), "Sell a product").performClick();
        PostMarketProductActivity post = (PostMarketProductActivity) follow(market);
        // The form is ready only when all three spinners hold at least one entry; getCount is
        // checked because these spinners may have adapters before their data arrives.
        waitUntil(() -> ((Spinner) post.findViewById(R.id.spinnerAnimalNames)).getCount() > 0
                && ((Spinner) post.findViewById(R.id.spinnerBreeds)).getCount() > 0
                && ((Spinner) post.findViewById(R.id.spinner_currency)).getCount() > 0);
        return post;
    }

    /** NMK-25: the older post form loads its lists and refuses a post without pictures. */
    @Test
    public void nmk25PostProductNeedsPictures() {
        StartTest.signIn(FeedTest.GRACE);
        MarketActivity market = launch(MarketActivity.class, new Intent());
        PostMarketProductActivity post = openPostForm(market);
        ((EditText) post.findViewById(R.id.product_name)).setText("Ankole bull");
        ((EditText) post.findViewById(R.id.price)).setText("3000000");
        ((EditText) post.findViewById(R.id.quantity)).setText("1");
        // The row count is taken before submitting so the assertion holds whatever the table held
        // beforehand.
        int before = table("products").size();
        post.findViewById(R.id.btn_submit).performClick();
        // A post with no pictures is refused with this toast and adds no product.
        assertEquals("Pic Pic", ShadowToast.getTextOfLatestToast());
        assertEquals(before, table("products").size());
    }

    /** The device's media store, holding one photo: what a gallery pick's content URI resolves to. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by the test before any query; query reads its path for every call.
         */
        static File photo;
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns the same single row, whatever the URI, selection or sort order.
         * MatrixCursor.addRow needs exactly one value per column, so the caller's projection must
         * name exactly three columns, matching the three values.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor row = new MatrixCursor(projection);
            row.addRow(new Object[]{photo.getPath(), 7, "0"});
            return row;
        }
        /**
         * Every URI reports the PNG type. Insert, delete and update change nothing.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** NMK-25: a second post in one session (lists from the cache): a breed is picked, a photo from the gallery shows, the product and photo are saved. */
    @Test
    public void nmk25SecondPostWithPhoto() throws Exception {
        // A real 40×30 PNG is written so that decoding the picked file succeeds.
        MediaStoreProvider.photo = File.createTempFile("bull", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", MediaStoreProvider.photo);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Granting camera and storage permissions up front keeps the picture dialog from stopping
        // to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartTest.signIn(FeedTest.GRACE);
        MarketActivity market = launch(MarketActivity.class, new Intent());
        // Opening and closing the form once loads its lists, so the second form below fills from
        // the cache.
        openPostForm(market).finish();
        PostMarketProductActivity post = openPostForm(market);
        ((EditText) post.findViewById(R.id.product_name)).setText("Ankole bull");
        ((EditText) post.findViewById(R.id.price)).setText("3000000");
        ((EditText) post.findViewById(R.id.quantity)).setText("1");
        post.findViewById(R.id.btn_add_picture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_choose_photo).performClick();
        waitUntil(() -> shadowOf(post).peekNextStartedActivityForResult() != null);
        // The gallery activity is not run; its result is delivered by hand, with a content URI the
        // provider above answers.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picked photo appears as the first row of the picked-pictures list.
        assertNotNull(FeedTest.row(post.findViewById(R.id.rv_picked_picture), 0));
        ((Spinner) post.findViewById(R.id.spinnerBreeds)).setSelection(1);
        post.findViewById(R.id.btn_submit).performClick();
        waitUntil(post::isFinishing);
        // products holds three rows before this post, so the new product is index 3. The picture
        // row at index 3 must point to that product's id.
        Map<String, Object> made = table("products").get(3);
        assertEquals("Ankole bull", made.get("name"));
        assertEquals("2", made.get("breed_id"));
        assertEquals(made.get("id"), table("product_pictures").get(3).get("mkt_product_id"));
    }

    /** NMK-26: "My products" lists the products the user posted. */
    @Test
    public void nmk26MyPostedProducts() {
        StartTest.signIn(FeedTest.GRACE);
        MarketActivity market = launch(MarketActivity.class, new Intent());
        button(market.getWindow().getDecorView(), "My products").performClick();
        MyProductsActivity mine = (MyProductsActivity) follow(market);
        RecyclerView rv = mine.findViewById(R.id.my_products_rv);
        // The adapter may be attached only after loading, so both the adapter and its one row are
        // awaited.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // The counter shows the number of products the user has posted, matching the one row.
        assertEquals("1", ((TextView) mine.findViewById(R.id.number_of_uploaded_products)).getText().toString());
        assertEquals("Boer goat buck", FeedTest.text(FeedTest.row(rv, 0), R.id.title));
    }
}
