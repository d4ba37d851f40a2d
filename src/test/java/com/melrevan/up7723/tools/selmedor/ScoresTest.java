/*
 * Checks the score list against the 45 scores that AppTestBase serves, which arrive in pages of 21
 * as 21, 21 and 3. The tests cover the first page, paging on scroll until a short page, a failure
 * answer that ends paging, and a retry after a network error. They also cover searching, clearing
 * the search and opening a score.
 */
package com.melrevan.up7723.tools.selmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import api.callback.ApiConfig;
import app.selmedor.SelmeDorAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest extends AppTestBase {

    /**
     * Reads a title straight from the adapter's items, which needs no layout.
     */
    private static String title(MainActivity activity, int position) {
        return ((SelmeDorAdapter) activity.getRecyclerView().getAdapter()).getItems().get(position).getTitle();
    }

    @Test
    public void startLoadsFirstPageInThreeColumns() {
        MainActivity activity = startApp();
        assertEquals(21, itemCount(activity));
        // Page 1 holds Title 1 to Title 21, so position 20 is Title 21.
        assertEquals("Title 21", title(activity, 20));
        assertEquals(3, ((GridLayoutManager) activity.getRecyclerView().getLayoutManager()).getSpanCount());
        // Start fills ApiConfig: version code 1, agent web and a non-empty device id.
        assertEquals(1, ApiConfig.INSTANCE.getAppVersionCode());
        assertEquals("web", ApiConfig.INSTANCE.getAgentCode());
        assertFalse(ApiConfig.INSTANCE.getDeviceId().isEmpty());
    }

    @Test
    public void idleScrollOnLastItemLoadsPagesUntilAShortOne() {
        MainActivity activity = startApp();
        scrollToEnd(activity);
        // The first scroll loads page 2, bringing the count to 42.
        waitFor(() -> itemCount(activity) == 42 && !activity.getLoading());
        assertFalse(activity.getLastPageReached());
        scrollToEnd(activity);
        // The second scroll adds only 3 more for 45, and a page shorter than 21 marks the last
        // page. After that, scrolling starts no request.
        waitFor(() -> itemCount(activity) == 45 && !activity.getLoading());
        assertTrue(activity.getLastPageReached());
        scrollToEnd(activity);
        assertFalse(activity.getLoading());
    }

    @Test
    public void failureAnswerEndsPaging() throws Exception {
        server.stop(0);
        // With exactly 21 scores page 2 has none, and the answer it gets ends paging while keeping
        // the 21 items.
        server = serve(21);
        MainActivity activity = startApp();
        scrollToEnd(activity);
        // loading turns true as soon as the scroll asks for page 2, before any answer arrives.
        assertTrue(activity.getLoading());
        waitFor(() -> !activity.getLoading());
        assertTrue(activity.getLastPageReached());
        assertEquals(21, itemCount(activity));
    }

    @Test
    public void networkErrorLetsTheNextScrollRetry() throws Exception {
        MainActivity activity = startApp();
        // With the server stopped, page 2 fails with a network error. The error clears loading but
        // leaves lastPageReached false, so paging can resume.
        server.stop(0);
        scrollToEnd(activity);
        waitFor(() -> !activity.getLoading());
        assertFalse(activity.getLastPageReached());
        // A new port works because serve updates selmedor.api, and ServiceInterface reads that
        // property on every request.
        server = serve(45);
        scrollToEnd(activity);
        waitFor(() -> itemCount(activity) > 21);
        assertEquals("Title 22", title(activity, 21));
    }

    @Test
    public void searchShowsTrimmedMatchesAndBlankRestoresList() {
        MainActivity activity = startApp();
        // The surrounding spaces are trimmed. Title 4 then matches Title 4 and Title 40 to Title
        // 45, seven items.
        activity.getSearchEdit().setText("  Title 4 ");
        ((View) activity.getSearchEdit().getParent()).findViewById(R.id.btn_search).performClick();
        waitFor(() -> !activity.getLoading());
        assertEquals(7, itemCount(activity));
        assertEquals("Title 4", title(activity, 0));
        scrollToEnd(activity);
        // Search results do not page, so scrolling to their end starts no load.
        assertFalse(activity.getLoading());

        activity.getSearchEdit().setText("   ");
        activity.getSearchEdit().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A blank search brings back the first page at once with no request, so loading stays
        // false and 21 items show.
        assertFalse(activity.getLoading());
        assertEquals(21, itemCount(activity));
        scrollToEnd(activity);
        // After the restore, scrolling pages again.
        assertTrue(activity.getLoading());
        waitFor(() -> !activity.getLoading());

        activity.getSearchEdit().setText("notes of 33");
        // Search also matches a score's text, so notes of 33 finds Title 33.
        activity.getSearchEdit().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !activity.getLoading());
        assertEquals("Title 33", title(activity, 0));
    }

    @Test
    public void deleteButtonShowsWithTextAndClearReloadsFirstPage() {
        MainActivity activity = startApp();
        View del = ((View) activity.getSearchEdit().getParent()).findViewById(R.id.btn_del);
        assertEquals(View.GONE, del.getVisibility());
        activity.getSearchEdit().setText("Title 4");
        // btn_del is hidden while the box is empty and appears once it has text.
        assertEquals(View.VISIBLE, del.getVisibility());
        activity.getSearchEdit().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> itemCount(activity) == 7);

        del.performClick();
        // Clearing empties the box and hides btn_del.
        assertEquals("", activity.getSearchEdit().getText().toString());
        assertEquals(View.GONE, del.getVisibility());
        waitFor(() -> itemCount(activity) == 21 && !activity.getLoading());
        assertEquals("Title 1", title(activity, 0));
        // The clear reloads page 1, after which page holds 2, the next page to request.
        assertEquals(2, activity.getPage());
    }

    @Test
    public void tappingAnItemShowsItsScoreAndBackReturnsToList() {
        MainActivity activity = startApp();
        // Layout gives the list child views to click.
        layOut(activity.getRecyclerView());
        TextView first = (TextView) activity.getRecyclerView().getChildAt(0);
        assertEquals("Title 1", first.getText().toString());
        first.performClick();
        assertEquals("notes of 1", activity.getScoreView().getText().toString());
        assertEquals(View.VISIBLE, activity.getScoreView().getVisibility());
        assertEquals(View.GONE, activity.getRecyclerView().getVisibility());
        // While a score is shown, the back view's text is no longer 退出.
        assertFalse("退出".contentEquals(activity.getBackView().getText()));

        // Back restores the list, hides the score and sets the text back to 退出.
        activity.getBackView().performClick();
        assertEquals(View.VISIBLE, activity.getRecyclerView().getVisibility());
        assertEquals(View.GONE, activity.getScoreView().getVisibility());
        assertEquals("退出", activity.getBackView().getText().toString());
    }
}
