package app.web.browser;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import uonbi.ac.ke.DhirView;

public class DhirRefreshListener implements SwipeRefreshLayout.h {
    public final DhirView view;

    public DhirRefreshListener(DhirView view) {
        this.view = view;
    }

}
