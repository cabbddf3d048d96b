package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

import ru.lorvilia.app.MainActivity;

public final class SectionOpenAction implements Task {
    public final byte mode;
    public final ListHolder host;
    public final ArrayList items;
    public final RecyclerView recyclerView;
    public final View firstView;
    public final View secondView;
    public final TextView firstLabel;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final TextView secondLabel;
    public final MainActivity activity;
    public final View thirdView;
    public final View fourthView;
    public final IndexHolder indexOne;
    public final ListHolder listTwo;
    public final TextView label;
    public final LinkedHashMap cache;
    public final int count;
    public final BooleanHolder flagHolder;
    public final LinearLayout container;
    public final ExecutorService executor;
    public final IndexHolder indexTwo;
    public final float density;
    public final IndexHolder indexThree;
    public final BooleanHolder flagThree;
    public final BooleanHolder flagFour;
    public final IndexHolder indexFour;
    public final BooleanHolder flagFive;
    public final ListHolder listThree;
    public final IndexHolder indexFive;

    public SectionOpenAction(ListHolder listHolder, ArrayList arrayList, RecyclerView recyclerView, View view, View view2, TextView textView, boolean z, boolean z2, TextView textView2, MainActivity mainActivity, View view3, View view4, IndexHolder intHolder, ListHolder listHolder2, TextView textView3, LinkedHashMap linkedHashMap, int i, BooleanHolder booleanHolder, LinearLayout linearLayout, ExecutorService executorService, IndexHolder intHolder2, float f, IndexHolder intHolder3, BooleanHolder booleanHolder2, BooleanHolder booleanHolder3, IndexHolder intHolder4, BooleanHolder booleanHolder4, ListHolder listHolder3, IndexHolder intHolder5, byte b) {
        this.mode = b;
        this.host = listHolder;
        this.items = arrayList;
        this.recyclerView = recyclerView;
        this.firstView = view;
        this.secondView = view2;
        this.firstLabel = textView;
        this.flagOne = z;
        this.flagTwo = z2;
        this.secondLabel = textView2;
        this.activity = mainActivity;
        this.thirdView = view3;
        this.fourthView = view4;
        this.indexOne = intHolder;
        this.listTwo = listHolder2;
        this.label = textView3;
        this.cache = linkedHashMap;
        this.count = i;
        this.flagHolder = booleanHolder;
        this.container = linearLayout;
        this.executor = executorService;
        this.indexTwo = intHolder2;
        this.density = f;
        this.indexThree = intHolder3;
        this.flagThree = booleanHolder2;
        this.flagFour = booleanHolder3;
        this.indexFour = intHolder4;
        this.flagFive = booleanHolder4;
        this.listThree = listHolder3;
        this.indexFive = intHolder5;
    }

    @Override
    public final Object run() {
        switch (this.mode) {
            case 0:
                MediaPickerHelper.updateSourceTabs(this.host, this.items, this.recyclerView, this.firstView, this.secondView, this.firstLabel, this.flagOne, this.flagTwo, this.secondLabel, this.activity, this.thirdView, this.fourthView, this.indexOne, this.listTwo, this.label, this.cache, this.count, this.flagHolder, this.container, this.executor, this.indexTwo, this.density, this.indexThree, this.flagThree, this.flagFour, this.indexFour, this.flagFive, this.listThree, this.indexFive, "site_video");
                break;
            case 1:
                MediaPickerHelper.updateSourceTabs(this.host, this.items, this.recyclerView, this.firstView, this.secondView, this.firstLabel, this.flagOne, this.flagTwo, this.secondLabel, this.activity, this.thirdView, this.fourthView, this.indexOne, this.listTwo, this.label, this.cache, this.count, this.flagHolder, this.container, this.executor, this.indexTwo, this.density, this.indexThree, this.flagThree, this.flagFour, this.indexFour, this.flagFive, this.listThree, this.indexFive, "gallery");
                break;
            case 2:
                MediaPickerHelper.updateSourceTabs(this.host, this.items, this.recyclerView, this.firstView, this.secondView, this.firstLabel, this.flagOne, this.flagTwo, this.secondLabel, this.activity, this.thirdView, this.fourthView, this.indexOne, this.listTwo, this.label, this.cache, this.count, this.flagHolder, this.container, this.executor, this.indexTwo, this.density, this.indexThree, this.flagThree, this.flagFour, this.indexFour, this.flagFive, this.listThree, this.indexFive, "music");
                break;
            default:
                MediaPickerHelper.updateSourceTabs(this.host, this.items, this.recyclerView, this.firstView, this.secondView, this.firstLabel, this.flagOne, this.flagTwo, this.secondLabel, this.activity, this.thirdView, this.fourthView, this.indexOne, this.listTwo, this.label, this.cache, this.count, this.flagHolder, this.container, this.executor, this.indexTwo, this.density, this.indexThree, this.flagThree, this.flagFour, this.indexFour, this.flagFive, this.listThree, this.indexFive, "site_photo");
                break;
        }
        return Unit.INSTANCE;
    }
}
