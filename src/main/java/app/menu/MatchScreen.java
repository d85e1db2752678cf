/*
 * Runs a picture-to-word matching game in a grid with cardCount / 2 columns. The top row shows
 * picture cards. Each column below holds a drop slot, whose hidden text is that card's label, and
 * a draggable label taken in shuffled order. shuffleCards draws distinct pairs from createCardPair
 * plus a permutation; layoutGrid then sizes the grid and hands it a new MatchAdapter, which builds
 * the cells once and caches them. Dropping a label on the slot with the same text locks it in
 * place. When every label is placed, a clap dialog appears after two seconds, and dismissing it
 * reshuffles the board.
 */
package app.menu;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.sound.AppConfig;
import app.sound.AppUtils;
import app.sound.SoundPlayer;

import com.android.idcl.preschool.picasso.AdHandler;
import com.idcl.musikid.R;
import com.idcl.preschool.PreSchoolActivity;

import java.util.Vector;

public class MatchScreen extends BaseMenuScreen {
    protected GridView matchGrid = null;
    protected int[] cardSounds;
    private MatchAdapter matchAdapter;

    int cardWidth = 0;
    int cardHeight = 0;
    /**
     * Cell cache filled by MatchAdapter.getView in position order, while labelViews holds each
     * slot's draggable label by slot index. resetBoard replaces both so the next adapter builds
     * fresh cells.
     */
    Vector<RelativeLayout> cellLayouts = new Vector<RelativeLayout>();
    Vector<TextView> labelViews = new Vector<TextView>();
    /**
     * With 6, positions 0 to 2 are cards and positions 3 to 5 are label cells, giving three pairs.
     */
    int cardCount = 6;
    int margin;
    int availableWidth;
    int availableHeight;
    int[] cardIds;
    String[] cardLabels;
    /**
     * shuffledOrder[i] is the card index whose label the draggable label of slot i carries.
     */
    protected int[] shuffledOrder;
    int labelHeight = 100;
    /**
     * Indexed by label id, which is its slot index, and set when that label lands on its matching
     * slot.
     */
    boolean[] matched;

    public MatchScreen() {
        activity = PreSchoolActivity.getInstance();
        layoutId = R.layout.core_match_game_landscape_screen;
        context = PreSchoolActivity.getInstance();
        // margin is 50 dp, or 70 dp on large screens, or 5 dp when the feature check fails. That
        // check runs last, so it overrides the large-screen value.
        margin = activity.dpToPx(50);
        if(AppUtils.isLargeScreen(activity.getApplicationContext())) {
            margin = activity.dpToPx(70);
        }
        if(!AppUtils.isFeatureEnabled()) {
            margin =  activity.dpToPx(5);
        }
        availableWidth = AppConfig.screenWidth - activity.dpToPx(10);
        // Height loses a margin above and below, while width loses only a 10 dp strip.
        availableHeight = AppConfig.screenHeight - 2 * margin;
        // Twice the height of 16 sp text; this sizes both the slot and the label views.
        labelHeight = AppUtils.measureTextHeight(context, 16) * 2;
        computeCardSize();
    }

    /**
     * Attached to each slot row. The drag's local state is the label TextView that
     * DragStartListener began dragging.
     */
    class DropListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {

            // Handles each of the expected events

            View view = (View) event.getLocalState();
            // Drags that carry no local view are refused.
            if(view == null) {
                return false;
            }
            switch (event.getAction()) {

                case DragEvent.ACTION_DRAG_ENTERED:
                    // do nothing
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    // do nothing
                    break;
                case DragEvent.ACTION_DROP:
                    // v -> target slot layout
                    // view -> text view
                    String label = ((TextView) view).getText().toString();
                    // The slot's first child holds the expected text, and the drop is correct only
                    // if it equals the dragged text. For example, label id 0 carries
                    // cardLabels[shuffledOrder[0]] and fits the slot under card shuffledOrder[0].
                    RelativeLayout row = (RelativeLayout)v;
                    String viewText = ((TextView)row.getChildAt(0)).getText()
                            .toString();
                    if(viewText.equals(label)){ // Correct label
                        // On a match, the label moves from its cell into the slot and replaces the
                        // hidden text. The slot loses its drop listener and the label its touch
                        // listener, so neither takes part in another drag.
                        ViewGroup owner = (ViewGroup) view.getParent();
                        owner.removeView(view);// remove the dragged view
                        row.removeAllViews();
                        row.addView(view);// attach it to the target view
                        row.setOnDragListener(null);
                        view.setVisibility(View.VISIBLE);
                        view.setOnTouchListener(null);
                        view.setBackgroundColor(Color.GREEN);
                        // The label's id is its slot index, so this sets one of the cardCount / 2
                        // entries.
                        matched[view.getId()] = true;
                        if(allMatched()) {
                            // The clap dialog comes 2000 ms after the last match. Dismissing it
                            // stops sound and calls resetBoard, which does nothing once the screen
                            // is released.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Dialog dialog = AppUtils.showClapDialog();
                                    if (dialog != null) {
                                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                SoundPlayer.stop();
                                                resetBoard();
                                            }
                                        });
                                    }
                                }
                            }, 2000);
                        }
                    } else {
                        // Returning false makes the drop fail, so DRAG_ENDED makes the label
                        // visible again in its old cell.
                        return false;
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // The label was hidden when the drag began, and it reappears whenever the drop
                    // did not succeed.
                    if (!event.getResult()) {
                        view.setVisibility(View.VISIBLE);
                    }
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    break;
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                default:
                    // An unknown action type was received.
                    break;
            }
            // Returning true at DRAG_STARTED is what keeps this view receiving the rest of that
            // drag's events.
            return true;
        }
    }

    public class MatchAdapter extends BaseAdapter {
        private final Context context;

        public MatchAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            return cardCount;
        }

        public Object getItem(int position) {

            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            RelativeLayout cell = null;
            RelativeLayout row = null;

            if(convertView == null) {
                // Once every cell exists, the cached cell for the position is returned as it is,
                // without refreshing its picture or text.
                if(cellLayouts.size() == getCount()) {
                    return cellLayouts.elementAt(position);
                }
                cell = new RelativeLayout(context);
                if(position < cardCount / 2) { // Less than half -> Card
                    cell.setLayoutParams(new AbsListView.LayoutParams(cardWidth, cardHeight));
                    row = new RelativeLayout(context);
                    row.setLayoutParams(new RelativeLayout.LayoutParams(cardWidth, cardHeight));
                    cell.addView(row);
                } else { //Greater than half -> label
                    // A label cell is 2.5 label heights tall, with the slot at the top and the
                    // draggable label at the bottom. A labelHeight of 60 gives a 150 px cell with
                    // 30 px between the two.
                    cell.setLayoutParams(new AbsListView.LayoutParams(cardWidth, labelHeight * 5 / 2));
                    row = new RelativeLayout(context);
                    row.setLayoutParams(new RelativeLayout.LayoutParams(cardWidth, labelHeight));
                    cell.addView(row);
                    row.setOnDragListener(new DropListener());
                    // label for a slot
                    textView = new TextView(context);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    Drawable d = new ColorDrawable(Color.BLACK);
                    d.setAlpha(60);
                    textView.setBackgroundDrawable(d);
                    // Transparent text on a 60-alpha black background keeps the expected label
                    // readable for DropListener but invisible on screen.
                    textView.setTextColor(Color.TRANSPARENT);
                    textView.setGravity(Gravity.CENTER);
                    row.addView(textView);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    params.width = cardWidth;
                    params.height = labelHeight;
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                    textView.setLayoutParams(params);
                    textView.setText(labelAt(position - cardCount / 2));

                    // label
                    textView = new TextView(context);
                    // The id is the slot index; onLabelDragStart uses it, and so does the matched
                    // array.
                    textView.setId(position - cardCount / 2);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setBackgroundColor(Color.WHITE);
                    textView.setTextColor(Color.BLACK);
                    textView.setGravity(Gravity.CENTER);
                    cell.addView(textView);
                    params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    params.width = cardWidth;
                    params.height = labelHeight;
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                    textView.setLayoutParams(params);
                    textView.setOnTouchListener(new DragStartListener());
                    // Vector.add at an index needs the index to be no larger than the current
                    // size, so cells must first be requested in ascending position order.
                    labelViews.add(position - cardCount / 2, textView);
                }
                cellLayouts.add(position, cell);
            } else {
                cell = (RelativeLayout)convertView;
                if(position < cardCount / 2) {
                    row = (RelativeLayout) cell.getChildAt(0);
                } else {
                    // A matched label has moved into its slot, so the label is looked up in
                    // labelViews rather than among the cell's children.
                    textView = labelViews.elementAt(position - cardCount / 2);
                }
            }
            if(position < cardCount / 2) { // Less than half -> Card
                if(AppConfig.useImageResources) {
                    row.setBackgroundDrawable(ResourcesCompat.getDrawable(activity.getResources(), cardId(position), null));
                } else {
                    row.setBackgroundResource(cardId(position));
                }
            } else { // label
                // Slot i shows cardLabels[shuffledOrder[i]], while the slot above it expects
                // labelAt(i).
                textView.setText(labelForSlot(position - cardCount / 2));
            }

            return cell;
        }
    }

    /**
     * An empty array counts as all matched.
     */
    private boolean allMatched() {
        for(int index = 0; index < matched.length; index++) {
            if(!matched[index]) {
                return false;
            }
        }
        return true;
    }

    private final class DragStartListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only ACTION_DOWN starts a drag. The label itself becomes the local state
            // DropListener reads, and it stays hidden while its shadow moves.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);
                view.setVisibility(View.INVISIBLE);
                onLabelDragStart(view.getId());
                return true;
            } else {
                return false;
            }
        }
    }

    private void resetBoard() {
        // After release, matchGrid is null, so a late dialog dismissal cannot rebuild a released
        // screen.
        if(matchGrid == null) {
            return;
        }
        cellLayouts = new Vector<RelativeLayout>();
        labelViews = new Vector<TextView>();
        shuffleCards();
        layoutGrid();
    }

    /**
     * Fills cardCount / 2 pairs with distinct ids. createCardPair returns a Vector of id, sound
     * and label. The loop only ends if at least that many distinct ids can be drawn.
     */
    private void shuffleCards() {
        cardIds = new int[cardCount / 2];
        cardSounds = new int[cardCount / 2];
        cardLabels = new String[cardCount / 2];
        for(int i = 0; i < cardIds.length; i++){
            cardIds[i] = -1;
            cardSounds[i] = -1;
            cardLabels[i] = "";
        }
        shuffledOrder = new int[cardCount / 2];
        matched = new boolean[cardCount / 2];
        for(int i = 0; i < shuffledOrder.length; i++) {
            shuffledOrder[i] = -1;
            matched[i] = false;
        }

        // Draw card pairs until one has an id not taken yet
        int index = 0;
        while(index < cardIds.length) {
            Vector cardInfo = createCardPair();
            // Each pass scans the ids already accepted. A duplicate draws a new pair and restarts
            // the scan, and a pair is kept only when the scan reaches index without a hit.
            while(true) {
                int indexWithMatch;
                for(indexWithMatch = 0; indexWithMatch < index; indexWithMatch++) {
                    if(cardIds[indexWithMatch] == (Integer) cardInfo.elementAt(0)) {
                        cardInfo = createCardPair();
                        break;
                    }
                }
                if(indexWithMatch == index) {
                    cardIds[index] = (Integer) cardInfo.elementAt(0);
                    cardSounds[index] = (Integer) cardInfo.elementAt(1);
                    cardLabels[index] = (String) cardInfo.elementAt(2);
                    index++;
                    break;
                }
            }
        }
        // Values must lie in 0 .. cardCount / 2 - 1, since they index cardLabels and cardSounds.
        shuffledOrder = AppUtils.generateRandomPermutation(cardCount / 2);
    }

    private void layoutGrid() {
        ViewGroup.LayoutParams params = matchGrid.getLayoutParams();
        // Width is cardCount / 2 cards. Height is one card, plus 5 * (labelHeight / 2), plus 5 dp;
        // for example 260 + 150 + 10 with labelHeight 60 at density 2.
        params.width = cardWidth * (cardCount / 2);
        params.height = cardHeight + 5 * (labelHeight / 2) + activity.dpToPx(5);
        matchGrid.setNumColumns(cardCount / 2);
        matchAdapter = new MatchAdapter(context);
        matchGrid.setAdapter(matchAdapter);
    }

    private void computeCardSize() {
        // Cards start at half the available height and shrink 5 px at a time until cardCount / 2
        // of them fit. With 520 px of height and a ratio of 1.5 this gives 260 x 390, and three
        // 390 px cards fit in 1260 px.
        cardHeight = availableHeight / 2;
        cardWidth = (int)(cardHeight * AppConfig.cardAspectRatio);
        while(((cardCount / 2) * cardWidth) > availableWidth) {
            cardHeight -= 5;
            cardWidth = (int)(cardHeight * AppConfig.cardAspectRatio);
        }
    }

    protected Vector createCardPair() {
        throw null;
    }

    protected void onCardClicked(int index) {
        if(AppUtils.getSpeakStatus() == 1) {
            postTrack(0, cardSounds[index]);
        }
    }

    protected void onLabelDragStart(int index) {
        if(AppUtils.getSpeakStatus() == 1) {
            // The slot index is mapped through shuffledOrder, so the sound that plays belongs to
            // the word being dragged.
            postTrack(0, cardSounds[shuffledOrder[index]]);
        }
    }

    public int cardId(int index) {
        return cardIds[index];
    }

    public String labelAt(int index) {
        return cardLabels[index];
    }

    public String labelForSlot(int index) {
        return cardLabels[shuffledOrder[index]];
    }

    @Override
    public boolean isViewCreated() {
        return rootView != null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBackPressed(activity);
    }

    @Override
    public void createView() {
        rootView = activity.getLayoutInflater().inflate(layoutId, null, false);
        menuContainer = (RelativeLayout)rootView.findViewById(R.id.ADLayout);
        // Screens that are not wide get the playground background.
        if(!AppUtils.isWideScreen()) {
            rootView.findViewById(R.id.MainScreenLayout).setBackgroundResource(R.drawable.playground_bg);
        }
        // Cards are drawn before the adapter is set, because the adapter reads cardIds and the
        // label arrays.
        shuffleCards();
        matchGrid = (GridView)rootView.findViewById(R.id.MatchGrid);
        layoutGrid();
        matchGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on label cells are ignored, so only the card row plays sounds.
                if(position < cardCount / 2) {
                    onCardClicked(position);
                }
            }
        });
        if(AppUtils.isFeatureEnabled()) {
            // One AdHandler is kept per screen, and its banner reloads each time the view is
            // built.
            if(adHandler == null) {
                adHandler = new AdHandler(this, menuContainer);
            }
            adHandler.reloadBanner();
        }
        activity.setContentView(rootView);
    }


    /**
     * Left empty because createView already sets the content view.
     */
    @Override
    public void show() {

    }

    @Override
    public void release() {
        // Clearing matchGrid also turns resetBoard into a no-op, since resetBoard checks matchGrid
        // first.
        matchGrid = null;
        matchAdapter = null;
        cellLayouts = null;
        labelViews = null;
        cardIds = null;
        cardSounds = null;
        cardLabels = null;
        shuffledOrder= null;
        matched = null;
        super.release();
    }

    @Override
    protected void onExit() {
        // Sounds stop and the screen is released before going back. With ads, an interstitial is
        // shown when AppUtils.nextRandom(10) returns 0.
        SoundPlayer.stop();
        activity.goBack();
        release();
        if(!AppUtils.isFeatureEnabled()) {
            return;
        }
        if(AppUtils.nextRandom(10) == 0) {
            AdHandler.getInstance().showInterstitial(true);
        }
    }

    @Override
    public void onPause() {
        // Sounds stop whenever the screen pauses.
        super.onPause();
        SoundPlayer.stop();
    }
}
