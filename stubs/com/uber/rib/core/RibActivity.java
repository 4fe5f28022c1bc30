// Stands in for Uber RIBs (com.uber.rib.core.RibActivity): an activity that hosts a root RIB.
package com.uber.rib.core;

import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * onCreate asks the subclass for the root router (createRouter with the content view group),
 * attaches it and shows its view; back presses go to the router first, and onDestroy detaches it.
 */
public abstract class RibActivity extends AppCompatActivity {

  @Nullable private ViewRouter<?, ?, ?> router;

  @Override
  protected void onCreate(@Nullable android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ViewGroup rootViewGroup = findViewById(android.R.id.content);
    router = createRouter(rootViewGroup);
    // Only this state reaches the router: nothing here hands it state on save, unlike RIBs'
    // RibActivity.
    router.dispatchAttach(savedInstanceState == null ? null : new Bundle(savedInstanceState));
    rootViewGroup.addView(router.getView());
  }

  @Override
  public void onBackPressed() {
    if (router == null || !router.handleBackPress()) {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    if (router != null) {
      router.dispatchDetach();
      router = null;
    }
    super.onDestroy();
  }

  protected abstract ViewRouter<?, ?, ?> createRouter(ViewGroup parentViewGroup);
}
