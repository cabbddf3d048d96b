/*
 * Turns drags on a scrollbar track into grid scrolling. A press sets dragState, collapses the app
 * bar without animation and calls showTooltip; a release or cancel clears the flag and calls it
 * again. Each move maps the finger's height on the track to a fractional row. It then scrolls the
 * layout manager there, stores the target index in scrollPosition and refreshes the scrubber
 * label.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/** Drag the scrollbar to seek through the grid. */
public final class GridScrollTouchListener implements View.OnTouchListener
{
    public final BooleanHolder dragState;
    public final AppBarLayout appBar;
    public final FrameLayout trackFrame;
    public final TextView scrubber;
    public final ListHolder currentTab;
    public final RecyclerView recyclerView;
    public final IndexHolder total;
    public final GridLayoutManager gridLayoutManager;
    public final IndexHolder scrollPosition;
    public final UiTaskRunnable fader;
    public final TextView dateBubble;
    public final FrameLayout tabBar;
    public final float density;
    public final ListHolder lastLabel;
    public final ListHolder sections;

    public GridScrollTouchListener( BooleanHolder dragState, AppBarLayout appBar, FrameLayout trackFrame,
            TextView scrubber, ListHolder currentTab, RecyclerView recyclerView,
            IndexHolder total, GridLayoutManager gridLayoutManager, IndexHolder scrollPosition,
            UiTaskRunnable fader, TextView dateBubble, FrameLayout tabBar, float density,
            ListHolder lastLabel, ListHolder sections )
    {
        this.dragState = dragState;
        this.appBar = appBar;
        this.trackFrame = trackFrame;
        this.scrubber = scrubber;
        this.currentTab = currentTab;
        this.recyclerView = recyclerView;
        this.total = total;
        this.gridLayoutManager = gridLayoutManager;
        this.scrollPosition = scrollPosition;
        this.fader = fader;
        this.dateBubble = dateBubble;
        this.tabBar = tabBar;
        this.density = density;
        this.lastLabel = lastLabel;
        this.sections = sections;
    }

    @Override
    public final boolean onTouch( View view, MotionEvent event )
    {
        switch ( event.getActionMasked() )
        {
            case MotionEvent.ACTION_DOWN:
            {
                dragState.value = true;
                appBar.setExpanded( false, false );
                ViewUtils.showTooltip( fader, scrubber, dateBubble );
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                dragState.value = false;
                ViewUtils.showTooltip( fader, scrubber, dateBubble );
                return true;
            }
            case MotionEvent.ACTION_MOVE:
            {
                int[] trackLoc = new int[ 2 ];
                trackFrame.getLocationOnScreen( trackLoc );
                float top = ViewUtils.calculateOffset( tabBar, trackFrame, density );
                // The usable track ends 72dp above the frame's bottom edge. Keeping bottom at
                // least one pixel below top keeps the ratio's divisor nonzero.
                float bottom = trackFrame.getHeight() - ( int )( 72f * density );
                if ( bottom < top + 1 )
                {
                    bottom = top + 1;
                }

                // Subtracting half the scrubber's height centres the scrubber on the finger.
                float y = MathUtils.clamp( event.getRawY() - ( float ) trackLoc[ 1 ] - scrubber.getHeight() / 2f, top, bottom );
                float ratio = ( y - top ) / ( bottom - top );

                // The "media" tab has three items per row and any other tab has one, which changes
                // how rows are counted.
                int columns = ActivityUtils.areEqual( currentTab.value, "media" ) ? 3 : 1;

                View firstChild = recyclerView.getChildAt( 0 );
                int itemHeight = firstChild != null ? firstChild.getHeight() : 0;
                // The first attached child stands in for every row's height. An empty or
                // unmeasured list falls back to 1, which avoids dividing by zero.
                if ( itemHeight < 1 ) itemHeight = 1;

                int rows = ( total.value + columns - 1 ) / columns;
                // maxScroll is the number of rows that can scroll past the top; it is zero when
                // everything fits on screen.
                float maxScroll = ( rows - ( float ) recyclerView.getHeight() / itemHeight );
                if ( maxScroll < 0f ) maxScroll = 0f;

                // For example, 100 media items give 34 rows. With a 1000px list and 200px items,
                // five rows are visible, so maxScroll is 29. A ratio of 0.5 then gives scrollRow
                // 14.5, row 14, index 42 and an offset of -100px.
                float scrollRow = ratio * maxScroll;
                int row = ( int ) scrollRow;
                row = MathUtils.clamp( row, 0, rows - 1 < 0 ? 0 : rows - 1 );

                // When the list is empty, both clamps use 0 as their upper bound, so targetIndex
                // becomes 0.
                int targetIndex = MathUtils.clamp( columns * row, 0, ( total.value - 1 ) < 0 ? 0 : total.value - 1 );
                // The negative offset shifts the row up by the fractional part of scrollRow, so
                // scrolling moves smoothly within a row.
                int itemOffset = -( int )( ( scrollRow - row ) * itemHeight );
                gridLayoutManager.scrollToPositionWithOffset( targetIndex, itemOffset );
                scrollPosition.value = targetIndex;
                ViewUtils.updateChapterLabel( scrubber, dateBubble, lastLabel, tabBar, trackFrame, density, sections, y, targetIndex );
                // The scrubber is shown again only once it has begun fading, not on every move
                // event.
                if ( scrubber.getAlpha() < 1f )
                {
                    ViewUtils.showTooltip( fader, scrubber, dateBubble );
                }
                return true;
            }
            // Any other action is consumed as well.
            default:
                return true;
        }
    }
}
