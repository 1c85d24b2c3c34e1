package com.evvifen.student.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvifen.student.AppRule;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.cart.CartBusiness;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.UserInfoBean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Steps the cart, checkout, pay, member and order tests share. */
final class Shop {
    private Shop() {
    }

    /** Logs in through the app's SMS login (AccountBusiness), with the code the stand-in "sent". */
    static UserInfoBean login(AppRule app, String mobile) {
        app.server.state().sendCode(mobile, "3");
        AtomicReference<Object> done = new AtomicReference<>();
        new AccountBusiness().loginByPassword(mobile, app.server.lastCode(mobile), new RequestCallBack.ModelBaseCallBack<UserInfoBean>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                done.set("failed: " + msg);
            }

            @Override
            public void onBusinessSuccess(UserInfoBean user) {
                done.set(user);
            }
        });
        AppRule.waitFor(() -> done.get() != null);
        if (!(done.get() instanceof UserInfoBean)) {
            throw new AssertionError(done.get());
        }
        return (UserInfoBean) done.get();
    }

    /** Adds a course to the cart with the call the course detail makes; answers [count, total] or the error. */
    static String[] addToCart(String userId, String courseId) {
        AtomicReference<String[]> done = new AtomicReference<>();
        new CartBusiness().addCourse(userId, courseId, new RequestCallBack.MultiParamsCallBack<String>() {
            @Override
            public void onMultiSuccess(String... params) {
                done.set(params);
            }

            @Override
            public void onBusinessFailed(String msg, String code) {
                done.set(new String[]{"error", msg});
            }

            @Override
            public void onBusinessSuccess(String bean) {
                done.set(new String[]{"ok"});
            }
        });
        AppRule.waitFor(() -> done.get() != null);
        return done.get();
    }

    /** The user's newest order on the stand-in. */
    static com.google.gson.JsonObject lastOrder(AppRule app, String uid) {
        java.util.List<com.google.gson.JsonObject> orders = app.server.state().data(uid).orders;
        if (orders.isEmpty()) {
            throw new AssertionError("no order");
        }
        return orders.get(orders.size() - 1);
    }

    static List<String> strings(com.google.gson.JsonArray array) {
        List<String> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    /**
     * Buys the courses through the app's own checkout and then marks the order paid as the
     * provider's notice would. Answers the order code.
     */
    static String buyAndMarkPaid(AppRule app, String uid, String... courseIds) {
        String code = buy(app, uid, courseIds);
        if (!app.server.markOrderPaid(code)) {
            throw new AssertionError("no order " + code);
        }
        return code;
    }

    /** Orders the courses through the app's own checkout with Alipay (the order stays unpaid); answers its code. */
    static String buy(AppRule app, String uid, String... courseIds) {
        Activity host = host();
        com.evvifen.student.utils.IntentUtils.openCheckoutNew(host, courseIds, false, false);
        Activity co = start(AppRule.nextStarted(host)).get();
        AppRule.waitFor(() -> texts(co).contains("《"));
        co.findViewById(R.id.ll_alipay_payment).performClick();
        ((android.widget.CheckBox) co.findViewById(R.id.cb_contract)).setChecked(true);
        co.findViewById(R.id.ll_commit_order).performClick();
        AppRule.nextStarted(co);
        return com.evvifen.server.Json.str(lastOrder(app, uid), "orderCode");
    }

    /** The stand-in's own handler of a do/m call, for a test to wrap. */
    @SuppressWarnings("unchecked")
    static com.evvifen.server.Handler handler(AppRule app, String doName, String m) {
        try {
            java.lang.reflect.Field f = com.evvifen.server.StandInServer.class.getDeclaredField("handlers");
            f.setAccessible(true);
            return ((java.util.Map<String, com.evvifen.server.Handler>) f.get(app.server)).get(doName + "/" + m);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets a second pass (the app's double-tap guards read the wall clock), so the next tap counts. */
    static void pause() {
        try {
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1050));
    }

    /** The main screen (consent given). */
    static ActivityController<MainActivity> main() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** A plain screen of the app's process to start the program's own intents from. */
    static androidx.fragment.app.FragmentActivity host() {
        CtoApplication.getInstance().getConfigPrefs().setLicenceAgreed(true);
        return Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
    }

    /**
     * From the program's main screen: opens the "mine" tab, taps the entry and answers the screen
     * the app starts for it.
     */
    static Intent fromMineTab(int entryId) {
        MainActivity main = main().get();
        pause();
        mineTab(main);
        AppRule.waitFor(() -> main.findViewById(entryId) != null);
        pause();
        View entry = view(main, entryId);
        entry.performClick();
        return AppRule.nextStarted(main);
    }

    /** Opens the "mine" tab of the main screen. */
    static void mineTab(MainActivity main) {
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_navigation);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("mine".equals(tabs.getChildAt(i).getTag())) {
                tabs.getChildAt(i).performClick();
            }
        }
        AppRule.waitFor(() -> true);
    }

    /** Starts the activity the intent names (as the system would) and runs it to resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String texts(Activity activity) {
        return AppRule.texts(activity.getWindow().getDecorView());
    }

    static <V extends View> V view(Activity activity, int id) {
        V v = activity.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        return v;
    }

    /** All views under root whose text is exactly text. */
    static List<TextView> withText(View root, String text) {
        List<TextView> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    private static void collect(View v, String text, List<TextView> out) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /** The texts of every toast shown so far (text toasts and the app's toast views). */
    static String toasts() {
        StringBuilder out = new StringBuilder();
        for (android.widget.Toast t : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null) {
                out.append(AppRule.texts(t.getView())).append(" | ");
            }
        }
        String latest = ShadowToast.getTextOfLatestToast();
        return out.append(latest == null ? "" : latest).toString();
    }
}
