/*
 * Swipe-to-refresh handler that reloads the DhirView it was built with; onPageFinished later stops
 * the spinner.
 */
package app.web.browser;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import uonbi.ac.ke.DhirView;

public class DhirRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final DhirView view;

    public DhirRefreshListener(DhirView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        this.view.reload();
    }
}
