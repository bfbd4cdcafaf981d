/*
 * Lets the user reorder health cards by dragging, with two divider entries splitting the list into
 * sections. The presenter loads the cards and dividers and hands them to showCardList, which
 * builds the adapter. Each drag change calls saveCardOrder. It walks the adapter's full order and
 * saves every non-divider card with a state flag and a running sort index. Both methods expect
 * dividers to hold at least two entries.
 */
package com.norsavo.healthy.Activity.card;

import android.os.Bundle;
import android.view.View;

import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.db.dbModel.HealthyCardData;
import com.norsavo.healthy.R;
import com.norsavo.healthy.View.DragListView;

import app.download.UserInfoManager;
import app.ota.HealthCardVm;

import adapter.CardAdapter;

import java.util.ArrayList;
import java.util.List;

import cardedit.CardPresenter;
import cardedit.CardPresenterImpl;
import cardedit.CardView;

public class CardEditActivity extends BaseActivity implements CardView {

    public DragListView dragListView;
    public CardAdapter adapter;
    public CardPresenter presenter;
    public List<HealthyCardData> dividers;
    public List<HealthyCardData> cards;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.healthy_activity_card_edit);
        setStatusBarStyle(this, true);

        presenter = new CardPresenterImpl(getApplicationContext(),this);

        initViews();

        presenter.load();
    }

    @Override
    public void showCardList(List<HealthyCardData> dividers,List<HealthyCardData> cards) {
        this.dividers = dividers;
        this.cards = cards;
        adapter = new CardAdapter(getApplicationContext(), cards, dividers);
        dragListView.setAdapter(adapter);
        // hiddenLl is shown only when the second divider sits at position cards.size() - 1. For
        // example, with 5 cards that is position 4.
        if (adapter.getPosition(dividers.get(1)) == cards.size() - 1){
            findViewById(R.id.hiddenLl).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.hiddenLl).setVisibility(View.GONE);
        }
    }

    public final void initViews(){
        initTitle(getString(R.string.healthy_edit_card));
        dragListView = findViewById(R.id.dragListView);
        dragListView.setiDragListChange(this::saveCardOrder);
        findViewById(R.id.backIv).setOnClickListener(this::onBackClick);
    }

    private void saveCardOrder() {
        List<HealthyCardData> allCards = adapter.getAllCards();
        List<HealthyCardData> needSaveCards = new ArrayList<>();
        // topState turns true after the first divider and false after the second, so only the
        // cards between them get state true. Dividers are skipped and use no sort number. For
        // example, the order [D0, A, B, D1, C] saves A(true,0), B(true,1) and C(false,2).
        boolean state = false, topState = false;
        int sort = 0;
        for (HealthyCardData card : allCards) {
            if (dividers.get(0).equals(card)) {
                topState = true;
                continue;
            }
            if (dividers.get(1).equals(card)) {
                topState = false;
                continue;
            }
            if (topState) {
                state = true;
            } else {
                state = false;
            }
            card.state = state;
            card.sort = sort++;
            needSaveCards.add(card);
        }
        UserInfoManager.getInstance().saveCardList(needSaveCards);
        HealthCardVm.setHealthCard(true);
        // Repeats the check from showCardList, because the drag may have moved the second divider.
        if (adapter.getPosition(dividers.get(1)) == cards.size() - 1){
            findViewById(R.id.hiddenLl).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.hiddenLl).setVisibility(View.GONE);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

}
