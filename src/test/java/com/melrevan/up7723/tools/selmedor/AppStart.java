package com.melrevan.up7723.tools.selmedor;

import app.selmedor.SelmeDorAdapter;

import com.melrevan.up7723.tools.selmedor.bean.SelmeDorListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, against the server that selmedor.api names, and prints
 * what the list shows once page 1 has arrived. Not part of the test suite: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestBase.waitFor(() -> !activity.getLoading());
        for (SelmeDorListBean.SelmeDorBean score : ((SelmeDorAdapter) activity.getRecyclerView().getAdapter()).getItems()) {
            System.out.println(score.getTitle() + ": " + score.getText());
        }
    }
}
