/*
 * Checks the props list opened from the user centre and from the recharge view. Props are seeded
 * per account on the test server, and the list is read back through its adapter rows. Choosing a
 * prop and pressing use starts ZHReChargeActivity with the prop as the "prop" extra. When the list
 * is opened with from=BaseRechargeView, it instead finishes with result code 999 and puts the prop
 * in the result intent. Further cases cover the empty state with its VIP link and help dialog, and
 * paging with load more and pull to refresh.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.privilin.lib.net.ApiUrls;
import com.privilin.loginplugin.activities.ZHMyPropsActivity;
import com.privilin.loginplugin.activities.ZHVipPrivilegeActivity;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PropsTest extends UserCentreCase {

    private static final int PROPS_ROW = 1048583, USE = 1048580, HELP = 1048624;

    @Test
    public void usingAPropFromTheUserCentreOpensRechargeWithIt() {
        loginAs("player1", "pass123");
        server.addProp("player1", "首充返利", "10", "1", "首次充值可用");
        String second = server.addProp("player1", "周末返利", "20", "1");
        server.addProp("player1", "旧返利", "5", "2");
        ZHMyPropsActivity props = openProps();
        View root = root(props);
        // Three rows are expected, with the third seeded prop also last in the list; the value
        // "10" must appear as percentage text.
        await(() -> names(root).size() == 3);
        assertEquals("旧返利", names(root).get(2));
        mustHaveText(root, "首次充值可用");
        mustHaveText(root, "10%返利");

        // Tapping the name climbs to the nearest clickable ancestor, the row, so USE then acts on
        // the second prop rather than the first.
        tap(mustHaveText(root, "周末返利"));
        click(props, USE);

        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // asserted only once.
        Intent recharge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZHReChargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(second, ((PropsInfo) recharge.getSerializableExtra("prop")).getId());
    }

    @Test
    public void fromTheRechargeViewUseReturnsTheProp() {
        loginAs("player1", "pass123");
        String first = server.addProp("player1", "首充返利", "10", "1");
        // The from extra set to BaseRechargeView switches USE from starting a recharge to
        // returning a result to the caller.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZHMyPropsActivity.class).putExtra("from", "BaseRechargeView");
        ZHMyPropsActivity props = Robolectric.buildActivity(ZHMyPropsActivity.class, intent).setup().get();
        await(() -> names(root(props)).size() == 1);

        click(props, USE);

        assertTrue(props.isFinishing());
        assertEquals(999, shadowOf(props).getResultCode());
        assertEquals(first, ((PropsInfo) shadowOf(props).getResultIntent().getSerializableExtra("prop")).getId());
    }

    @Test
    public void withNoPropsTheHintLinksToTheVipPageAndHelpExplains() {
        loginAs("player1", "pass123");
        ZHMyPropsActivity props = openProps();
        View root = root(props);
        await(() -> withText(root, "您暂时没有道具") != null);
        // With no props the use button's text is not shown at all.
        assertNull(withText(root, "确定使用"));

        click(props, HELP);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        mustHaveText(help.getWindow().getDecorView(), "道具说明");
        help.dismiss();

        tap(mustHaveText(root, "升级VIP即可获得道具"));
        Intent vip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZHVipPrivilegeActivity.class.getName(), vip.getComponent().getClassName());
        // The VIP address is ApiUrls.vipUrl with the account name appended directly, with no
        // separator.
        assertEquals(ApiUrls.vipUrl + "player1", vip.getStringExtra("url"));
    }

    @Test
    public void loadMoreAddsTheNextPageAndAShortPageEndsIt() {
        loginAs("player1", "pass123");
        // Twelve props against pages of ten: the first load shows 10, load more adds the remaining
        // 2, and because 2 is fewer than 10 the list reports there are no more.
        for (int i = 1; i <= 12; i++)
            server.addProp("player1", "道具" + i, "5", "1");
        View root = root(openProps());
        await(() -> names(root).size() == 10);

        loadMore(root);
        await(() -> names(root).size() == 12);
        assertEquals("道具12", names(root).get(11));
        mustHaveText(root, "没有更多了");
        pullToRefresh(root);
        // A refresh reloads from the first page, so the count drops back from 12 to 10.
        await(() -> names(root).size() == 10);
    }

    private ZHMyPropsActivity openProps() {
        click(openUserCentre().get(), PROPS_ROW);
        return nextStarted(ZHMyPropsActivity.class).get();
    }

    /**
     * rows drops null adapter items, so only real PropsInfo entries are cast here.
     */
    private static List<String> names(View root) {
        List<String> out = new ArrayList<>();
        for (Object row : rows(root))
            out.add(((PropsInfo) row).getName());
        return out;
    }
}
