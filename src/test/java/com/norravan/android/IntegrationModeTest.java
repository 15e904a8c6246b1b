/*
 * Runs the app under the Mode.Integration shadow and walks from login to the home feed, one item
 * and its comment, the colleague list, one profile, the community list and one community. Each
 * screen's text and pictures come from the bundled replies. The screens are reached in order
 * through list clicks and the main menu, and each next screen is picked up with App.open. The
 * helpers read a view's text, join the texts of list rows, click a row, and tell a bundled picture
 * from an app default by its width.
 */
package com.norravan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norravan.android.activity.colleague.ColleagueInfoActivity;
import com.norravan.android.activity.colleague.ColleagueListActivity;
import com.norravan.android.activity.community.CommunityActivityActivity;
import com.norravan.android.activity.community.CommunityListActivity;
import com.norravan.android.activity.home.ActivityItemActivity;
import com.norravan.android.activity.home.ActivityStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app in integration mode: every GET is answered from the bundled raw/integration_* replies. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Mode.Integration.class)
public class IntegrationModeTest {

    @Test
    public void runsFromLoginToTheHomeFeedColleaguesAndCommunitiesOnTheBundle() {
        // Login works with any password, because the replies come from the bundle rather than a
        // live server.
        App.login("corp", "tester1", "any", "server.corp.example");
        ActivityStreamActivity home = App.open(ActivityStreamActivity.class);
        assertEquals("v1.0 - integration", text(home, R.id.header_version));
        // Rows keep feed order and are not merged, so Tester Seven appears twice.
        assertEquals("[Tester Two, Tester Seven, Tester Seven, Tester Three]", rows(home, R.id.activity_list_item_view_username));

        // Row 0 is the first feed item; its screen shows the post and its one comment.
        ActivityItemActivity item = openRow(home, 0, ActivityItemActivity.class);
        assertEquals("Morning, all.", text(item, R.id.activity_item_view_summary).trim());
        assertEquals("Morning!", text(item, R.id.comment_list_item_view_summary).trim());

        App.click(item, R.id.main_menu_button_colleagues);
        ColleagueListActivity colleagues = App.open(ColleagueListActivity.class);
        // The bundled colleague reply yields eight rows.
        assertEquals(8, colleagues.getListAdapter().getCount());
        ColleagueInfoActivity profile = openRow(colleagues, 0, ColleagueInfoActivity.class);
        assertEquals("Tester Eight", text(profile, R.id.colleague_view_username));
        assertEquals("tester8@corp.example", text(profile, R.id.colleague_view_info_email));
        assertTrue(showsBundledPicture(profile.findViewById(R.id.colleague_view_profileimage)));

        App.click(profile, R.id.main_menu_button_communities);
        CommunityListActivity communities = App.open(CommunityListActivity.class);
        assertEquals("[Aiel Waste, Black Tower, Emonds Field]", rows(communities, R.id.community_list_item_view_name));
        // getChildAt works here only because rows() at the line above already laid out the list's
        // children.
        ListView list = communities.getListView();
        assertTrue(showsBundledPicture(list.getChildAt(0).findViewById(R.id.community_list_item_view_logoimage)));
        // The second community has no bundled logo, so it keeps the app's larger default picture.
        assertFalse(showsBundledPicture(list.getChildAt(1).findViewById(R.id.community_list_item_view_logoimage)));
        assertTrue(showsBundledPicture(list.getChildAt(2).findViewById(R.id.community_list_item_view_logoimage)));
        CommunityActivityActivity community = openRow(communities, 1, CommunityActivityActivity.class);
        assertEquals("Black Tower", text(community, R.id.community_view_name));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of one view in each row of a list screen. */
    private static String rows(ListActivity activity, int id) {
        ListView list = activity.getListView();
        // Lays out the list's children; without this, getChildCount can be zero and no rows are
        // read.
        shadowOf(list).populateItems();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Texts are joined with ", " and wrapped in brackets, the same shape as List.toString,
            // so a row list can be compared as one string.
            out.append(i == 0 ? "" : ", ").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
        }
        return "[" + out + "]";
    }

    private static <T extends Activity> T openRow(ListActivity activity, int position, Class<T> expected) {
        // The click starts the next screen, and App.open returns it as the expected type.
        shadowOf(activity.getListView()).performItemClick(position);
        return App.open(expected);
    }

    /** The bundled pictures are 8x8; the app's default pictures are larger. */
    private static boolean showsBundledPicture(View view) {
        ImageView image = (ImageView) view;
        // A missing or non-bitmap drawable counts as not bundled.
        return image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 8;
    }
}
