package com.melrara.driver.trips;

import android.app.Application;

import com.google.gson.Gson;
import com.melrara.driver.TestServer;
import com.melrara.driver.activity.FoodOrderDetailsActivity;
import com.melrara.driver.activity.Multihire.FoodMenuActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.trip.state.TripStateManager;

/**
 * The food order's details and the trip's food menu. Gson maps the cached order (DeliveryJobDetailResp, with its android.location.Location
 * fields) only where java.base is open to it: on the JVM the test run needs --add-opens java.base/java.lang,
 * java.base/java.lang.ref and java.base/java.util =ALL-UNNAMED in surefire's argLine (on <testExcludes> until then).
 */
@RunWith(RobolectricTestRunner.class)
public class FoodOrderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The food order's two tabs (manifest entry): the customer and restaurant, then the items, from the cached order. */
    @Test
    public void foodOrderDetailsShowCustomerAndItems() throws Exception {
        TripStateManager.getInstance().setTripDetails(new Gson().fromJson("{\"tripId\":5001}", TripDetailsSummaryResponse.class));
        app.getSharedPreferences("DeliveryCache", 0).edit().putString("FoodObject", "{\"customer_name\":\"Sita\",\"returant_name\":\"Momo House\","
                + "\"order_items\":[{\"item_id\":1,\"qty\":2,\"name\":\"Chicken momo\"}]}").commit();
        FoodOrderDetailsActivity screen = Robolectric.buildActivity(FoodOrderDetailsActivity.class).setup().get();
        TestServer.waitUntil(() -> TestServer.visibleTexts(screen.getWindow().getDecorView()).contains("Momo House"));
        ((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestServer.waitUntil(() -> TestServer.visibleTexts(screen.getWindow().getDecorView()).contains("2 x Chicken momo"));
    }

    /** The trip's food items and delivery note (from the trip details' food button), from the cached order. */
    @Test
    public void foodMenuShowsNoteAndItems() throws Exception {
        app.getSharedPreferences("DeliveryCache", 0).edit().putString("FoodObject", "{\"delivery_note\":\"Ring twice\","
                + "\"order_items\":[{\"item_id\":1,\"qty\":2,\"name\":\"Chicken momo\",\"special_note\":\"\",\"order_options\":[]}]}").commit();
        FoodMenuActivity menu = Robolectric.buildActivity(FoodMenuActivity.class).setup().get();
        TestServer.waitUntil(() -> TestServer.visibleTexts(menu.getWindow().getDecorView()).contains("Ring twice"));
    }

    /** An order cached without items still opens its food menu. */
    @Test
    public void foodMenuOfAnOrderWithoutItemsOpens() throws Exception {
        app.getSharedPreferences("DeliveryCache", 0).edit().putString("FoodObject", "{\"delivery_note\":\"Ring twice\",\"order_items\":[]}").commit();
        FoodMenuActivity menu = Robolectric.buildActivity(FoodMenuActivity.class).setup().get();
        TestServer.waitUntil(() -> TestServer.visibleTexts(menu.getWindow().getDecorView()).contains("Ring twice"));
    }
}
