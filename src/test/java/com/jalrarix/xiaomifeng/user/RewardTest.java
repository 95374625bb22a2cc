package com.jalrarix.xiaomifeng.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.user.RewardActivity;
import com.jalrarix.xiaomifeng.activity.user.RewardDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rewards list with its totals, paged by 20. */
public class RewardTest extends UserCenterTestCase {

    @Test
    public void pagesThroughRewardsAndOpensOne() {
        login("1001");
        Activity screen = open(RewardActivity.class, null);
        ListView list = view(screen, R.id.reward_list_view);
        // header + 20 rows + the loading footer
        waitFor("page 1", () -> list.getCount() == 22);
        waitFor("the totals", () -> "累计任务23个".equals(text(screen, R.id.reward_count)));
        assertEquals("累计收入2000元", ((TextView) list.findViewById(R.id.reward_income)).getText().toString());
        assertEquals("已发放 80元", ((TextView) list.getChildAt(1).findViewById(R.id.pay_money)).getText().toString());

        // pull down (after the first load's spinner is gone): page 1 again. The spinner's
        // animation, at whose end the layout calls its listener, needs drawing: the test calls it.
        idleFor(1500);
        SwipeRefreshLayout refresh = view(screen, R.id.swipe_refresh_layout);
        drag(refresh, 600);
        idleFor(500);
        assertTrue(refresh.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
        waitFor("page 1 again", () -> server.requests.stream()
                .filter(r -> r.key.equals("Api/Reward/getnewRewardList")).count() == 2);
        assertEquals("1", server.last("Api/Reward/getnewRewardList").get("page"));
        waitFor("page 1 reloaded", () -> !refresh.isRefreshing());

        list.setSelection(list.getCount() - 1);
        idleFor(100);
        drag(list, -300);
        // a list pulled past its end springs back over some frames before its scroll ends
        idleFor(500);
        // the short second page ends paging: its 3 rows come, the footer goes
        waitFor("page 2", () -> list.getCount() == 24);
        assertEquals("2", server.last("Api/Reward/getnewRewardList").get("page"));
        assertEquals(0, list.getFooterViewsCount());

        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RewardDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra(RewardDetailActivity.INTENT_REWARD_TASK_ID));
    }

    @Test
    public void noRewardsShowsTheEmptyView() {
        login("2001");
        Activity screen = open(RewardActivity.class, null);
        waitFor("the empty view", () -> view(screen, R.id.empty_layout).getVisibility() == View.VISIBLE);
        waitFor("the totals", () -> "累计任务0个".equals(text(screen, R.id.reward_count)));
    }
}
