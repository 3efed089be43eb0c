/*
 * A ListView whose inflated header the user drags down to request a refresh. Each touch move
 * shifts the header container's top margin (headerPadding). Crossing pullThreshold switches the
 * state from PULL_TO_REFRESH to RELEASE_TO_REFRESH, and lifting the finger in that state enters
 * REFRESHING, which calls the RefreshListener. Callers end a refresh with stopRefreshing, which
 * animates the header back off-screen; startRefreshing shows the refreshing header without any
 * touch. Header layout, animation end and item clicks go through helper listener classes that are
 * given this view and the package-visible fields.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullToRefreshListView extends ListView
{
    /**
     * Root of the inflated header, added as list position 0. headerContainer inside it is the part
     * whose top margin moves.
     */
    private LinearLayout headerView;
    LinearLayout headerContainer;
    private TextView statusText;
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;
    private TranslateAnimation hideHeaderAnimation;

    /**
     * Current phase. setState changes it and updates the header widgets, while startRefreshing and
     * stopRefreshing assign it directly.
     */
    public RefreshState refreshState;
    /**
     * Last top margin applied to headerContainer: negative means partly or fully hidden, 0 means
     * fully shown, positive means pulled past its natural spot.
     */
    private int headerPadding;
    /**
     * One twenty-first of the display height in pixels, using integer division; for example, a
     * 1280 px display gives 60.
     */
    private int pullThreshold;

    private WindowManager windowManager = null;

    /**
     * Set true by showRefreshing and false by the RELEASE_TO_REFRESH and PULL_TO_REFRESH branches
     * of setState. onTouchEvent checks it together with REFRESHING.
     */
    private boolean lockScrollWhileRefreshing;

    // hides the "Pull to Refresh" hint on the next switch to PULL_TO_REFRESH
    boolean suppressHint;
    /**
     * Static, so one value is shared by every instance. It is applied once, as a negative margin,
     * on the first scroll callback.
     */
    static int savedHeaderOffset;

    /**
     * Y of the previous touch event. -1 marks a gesture that began with the list not at the top,
     * so its moves are ignored. 9999 makes the next move produce a large negative delta, which
     * drops the margin to the -110 floor.
     */
    private float touchStartY;

    /**
     * Set by any tracked move and cleared on release in PULL_TO_REFRESH, where it decides whether
     * the header is hidden again.
     */
    boolean pendingRefresh = false;
    /**
     * Records that a hide was requested while an animation was still running, instead of starting
     * a second one.
     */
    boolean pendingHideHeader;

    boolean initialScrollDone;
    boolean scrollBarEnabled;

    private RefreshListener refreshListener;

    /**
     * Holds the caller's listener, because the override of setOnItemClickListener stores it here
     * rather than on the ListView.
     */
    AdapterView.OnItemClickListener itemClickListener;
    /**
     * Optional. When set, it receives every touch event that is not swallowed by the
     * pendingUpdates check.
     */
    public GestureDetector gestureDetector;


    public PullToRefreshListView(Context context)
    {
        super(context);

        // Skipped in the layout editor preview, which leaves the header and threshold
        // uninitialised there.
        if (!isInEditMode())
        {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            pullThreshold = windowManager.getDefaultDisplay().getHeight();
            pullThreshold = pullThreshold / 21;
            initHeader();
        }
    }


    public PullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if (!isInEditMode())
        {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            pullThreshold = windowManager.getDefaultDisplay().getHeight();
            pullThreshold = pullThreshold / 21;

            initHeader();
        }
    }


    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if (!isInEditMode())
        {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            pullThreshold = windowManager.getDefaultDisplay().getHeight();
            pullThreshold = pullThreshold / 21;

            initHeader();
        }
    }


    /**
     * Animates the list vertically to show or hide the header. After a release (true) it runs for
     * 200 ms. Otherwise it runs for 20 ms and first sets the margin to minus the container height
     * so the header is hidden at once. The target Y is 0 while refreshing, else minus the header
     * height. fillBefore is true and fillAfter false, so the view snaps back when it ends;
     * HeaderAnimationListener receives that end.
     */
    final void animateHeaderPosition(Boolean isPostRefresh)
    {
        int animationDuration;
        int animateToHeight;

        if (isPostRefresh)
        {
            animationDuration = 200;
        }
        else
        {
            animationDuration = 20;
            setHeaderPadding(-headerContainer.getHeight());
        }

        if (refreshState == RefreshState.REFRESHING)
            animateToHeight = 0;
        else
            animateToHeight = -headerView.getHeight();

        hideHeaderAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, animateToHeight);
        hideHeaderAnimation.setDuration(animationDuration);
        hideHeaderAnimation.setFillEnabled(true);
        hideHeaderAnimation.setFillAfter(false);
        hideHeaderAnimation.setFillBefore(true);
        hideHeaderAnimation.setInterpolator(new LinearInterpolator());
        hideHeaderAnimation.setAnimationListener(new HeaderAnimationListener(this));
        startAnimation(hideHeaderAnimation);

    }


    /**
     * Inflated with a null parent, so addHeaderView supplies the outer layout params.
     * headerContainer sits inside a LinearLayout, so its params are MarginLayoutParams, which
     * setHeaderPadding relies on.
     */
    private void initHeader()
    {
        setVerticalFadingEdgeEnabled(false);

        headerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_header, null);

        headerContainer = (LinearLayout) headerView.findViewById(R.id.llayPullToRefreshHeader);
        statusText = (TextView) headerContainer.findViewById(R.id.txtPullTorefreshStatus);
        arrowImage = (ImageView) headerContainer.findViewById(R.id.imgPullToRefreshArrow);
        progressBar = (ProgressBar) headerContainer.findViewById(R.id.prgPullToRefresh);

        // Flips the arrow 180 degrees about its centre in 250 ms. fillAfter keeps it flipped until
        // rotateDownAnimation turns it back.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(250);
        rotateDownAnimation.setFillAfter(true);

        this.addHeaderView(headerView);
        // Runs while refreshListener is still null, which is harmless because only REFRESHING
        // calls it.
        setState(RefreshState.PULL_TO_REFRESH);

        scrollBarEnabled = isVerticalScrollBarEnabled();

        headerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
        // Calls super to bypass the override below, so list clicks reach ItemClickListener while
        // callers' listeners end up in itemClickListener.
        super.setOnItemClickListener(new ItemClickListener(this));
    }


    private void resetHeader()
    {
        // Animates only when the header is not already fully hidden and the list is at the top.
        // For example, a headerPadding of 0 with an 80 px container gives 0 != -80, so it
        // animates. Otherwise only the state widgets are reset.
        if (headerPadding != -headerContainer.getHeight() && getFirstVisiblePosition() <= 0)
        {
            if (getAnimation() != null && !getAnimation().hasEnded())
            {
                pendingHideHeader = true;
            }
            else
            {
                animateHeaderPosition(false);
            }
        }
        else
        {
            setState(RefreshState.PULL_TO_REFRESH);
        }
    }


    /**
     * Shows the spinner and hides the arrow. The arrow's rotation is cleared first, because a
     * fillAfter animation would otherwise keep drawing it.
     */
    private void showRefreshing()
    {
        setLockScrollWhileRefreshing(true);
        statusText.setText(R.string.string_refreshing);
        progressBar.setVisibility(View.VISIBLE);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.INVISIBLE);
    }


    final void setHeaderPadding(int _headerPadding)
    {
        headerPadding = _headerPadding;

        ViewGroup.MarginLayoutParams headerContainerLayoutParams = (ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams();
        headerContainerLayoutParams.setMargins(0, headerPadding, 0, 0);
        headerContainer.setLayoutParams(headerContainerLayoutParams);

        // Any negative margin brings back the arrow and the pull hint text, even during a refresh.
        if (headerPadding < 0)
        {
            arrowImage.setVisibility(View.VISIBLE);
            statusText.setText(R.string.string_pull_to_refresh);
        }
    }


    final void setState(RefreshState state)
    {

        refreshState = state;
        switch (state)
        {
            case RELEASE_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                arrowImage.setVisibility(View.VISIBLE);

                statusText.setText(R.string.string_release_to_refresh);

                setLockScrollWhileRefreshing(false);
                break;

            case PULL_TO_REFRESH:
                progressBar.setVisibility(View.GONE);

                // suppressHint is consumed once: the arrow and text are blanked this time only.
                if (suppressHint)
                {
                    touchStartY = 9999.0f;
                    suppressHint = false;
                    arrowImage.setVisibility(View.GONE);
                    statusText.setText("");
                }
                else
                {
                    arrowImage.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.string_pull_to_refresh);
                }

                setLockScrollWhileRefreshing(false);
                break;

            // With no listener, REFRESHING recurses straight into PULL_TO_REFRESH, so refreshState
            // ends as PULL_TO_REFRESH and the spinner is hidden again.
            case REFRESHING:
                showRefreshing();
                if (refreshListener == null)
                {
                    setState(RefreshState.PULL_TO_REFRESH);
                }
                else
                {
                    refreshListener.onRefresh();
                }
                break;
            default:
                break;
        }
    }


    public boolean isRefreshing()
    {
        boolean _result = (refreshState == RefreshState.REFRESHING);
        return _result;
    }


    /**
     * Sets the state without going through setState, so the RefreshListener is not called. Scrolls
     * to the top and sets the margin to 0 so the header is fully visible.
     */
    public void startRefreshing()
    {
        refreshState = RefreshState.REFRESHING;
        scrollTo(0, 0);

        showRefreshing();
        setHeaderPadding(0);

    }


    /**
     * The state is set before resetHeader so that any hide animation targets minus the header
     * height rather than 0.
     */
    public void stopRefreshing()
    {
        refreshState = RefreshState.PULL_TO_REFRESH;
        resetHeader();
    }


    @Override
    protected void layoutChildren()
    {
        // ListView throws IllegalStateException when the adapter's data changed without a
        // notification; this layout pass is skipped instead of crashing.
        try
        {
            super.layoutChildren();
        }
        catch (IllegalStateException e)
        {
            // Ignore exception on layout children.
        }
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        // Runs only on the first scroll callback, restoring savedHeaderOffset unless a refresh is
        // already showing.
        if (!initialScrollDone)
        {
            if (savedHeaderOffset > 0 && refreshState != RefreshState.REFRESHING)
            {
                setHeaderPadding(-savedHeaderOffset);
            }
            initialScrollDone = true;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result;

        if (!lockScrollWhileRefreshing && refreshState == RefreshState.REFRESHING)
        {
        }

        // While CameraListActivity.pendingUpdates is above 0, every touch is consumed without
        // reaching the list or the gesture detector.
        if (CameraListActivity.pendingUpdates > 0)
        {
            result = true;
        }
        else
        {
            float eventY;
            float dateSeparatorPostMovedOffset;
            int currentFirstVisibleItem;
            int yOffset;

            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    currentFirstVisibleItem = getFirstVisiblePosition();
                    // Position 0 is the header, so a drag is tracked only when the touch starts
                    // with the header row on screen.
                    if (currentFirstVisibleItem == 0)
                    {
                        touchStartY = event.getY();
                    }
                    else
                    {
                        touchStartY = -1.0f;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (touchStartY != -1.0f)
                    {
                        if (refreshState == RefreshState.RELEASE_TO_REFRESH || getFirstVisiblePosition() == 0)
                        {
                            switch (refreshState)
                            {
                                // A release past the threshold enters REFRESHING, which calls the
                                // listener, then animates the header to Y 0 over 200 ms.
                                case RELEASE_TO_REFRESH:
                                    setState(RefreshState.REFRESHING);
                                    animateHeaderPosition(true);
                                    break;

                                // A release without crossing the threshold hides the header if the
                                // finger moved, and sets touchStartY to 9999 so a stray move
                                // cannot reopen it.
                                case PULL_TO_REFRESH:
                                    if (pendingRefresh)
                                    {
                                        pendingRefresh = false;
                                        resetHeader();
                                        touchStartY = 9999.0f;
                                    }
                                    touchStartY = 9999.0f;
                                    break;
                            }
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchStartY != -1.0f)
                    {
                        eventY = event.getY();
                        dateSeparatorPostMovedOffset = eventY - touchStartY;
                        touchStartY = eventY;

                        if (dateSeparatorPostMovedOffset > 0)
                        {
                            // Downward moves are damped and upward ones are not. For example, a 34
                            // px drag down becomes 20 px, so with headerPadding at -80 the new
                            // margin is -60. The margin never goes below -110.
                            dateSeparatorPostMovedOffset = dateSeparatorPostMovedOffset / 1.7f;
                        }

                        pendingRefresh = true;

                        yOffset = headerPadding;

                        yOffset = Math.max(yOffset + Math.round(dateSeparatorPostMovedOffset), -110);

                        // Applies only when the lock flag has been cleared during a refresh: any
                        // positive offset is then pinned to pullThreshold.
                        if (!lockScrollWhileRefreshing && refreshState == RefreshState.REFRESHING && yOffset > 0)
                        {
                            // While refreshing, keep the header at the pull threshold
                            yOffset = pullThreshold;
                        }

                        setHeaderPadding(yOffset);

                        // Hysteresis: with a threshold of 60, a margin of 61 switches to release
                        // and flips the arrow up. Only a margin below 0 switches back, so values
                        // from 0 to 60 keep the current state.
                        if (refreshState == RefreshState.PULL_TO_REFRESH && headerPadding > pullThreshold)
                        {
                            setState(RefreshState.RELEASE_TO_REFRESH);
                            arrowImage.clearAnimation();
                            arrowImage.startAnimation(rotateUpAnimation);
                        }
                        else if (refreshState == RefreshState.RELEASE_TO_REFRESH && headerPadding < 0)
                        {
                            setState(RefreshState.PULL_TO_REFRESH);
                            arrowImage.clearAnimation();
                            arrowImage.startAnimation(rotateDownAnimation);
                        }
                    }
                    break;
            }
            if (gestureDetector != null)
            {
                gestureDetector.onTouchEvent(event);
            }

            result = super.onTouchEvent(event);
        }
        return result;

    }


    public void setLockScrollWhileRefreshing(boolean _lockScrollWhileRefreshing)
    {
        lockScrollWhileRefreshing = _lockScrollWhileRefreshing;
    }


    /**
     * Does not register with the ListView; the stored listener is used only through the
     * ItemClickListener installed in initHeader.
     */
    @Override
    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener _itemClickListener)
    {
        itemClickListener = _itemClickListener;
    }


    public void setOnRefreshListener(RefreshListener _refreshListener)
    {
        refreshListener = _refreshListener;
    }
}
