/*
 * Lists FAQ entries fetched from the user API and routes taps on them. onCreate wires the views,
 * then the listeners, then starts the request. A successful response replaces faqList and feeds
 * the adapter, and the click handler reads faqList to pick the id passed to the /user/faq route.
 */
package com.norsavo.user.Activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.user.HttpModel.FaqListBean;
import com.norsavo.user.HttpModel.FaqModel;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.R;

import adapter.FaqAdapter;

import java.util.ArrayList;

import com.alibaba.android.arouter.launcher.ARouter;

import network.BaseObserver;
import network.RetrofitHelper;

public class FaqActivity extends BaseActivity {

    public ListView listView;
    public FaqAdapter adapter;
    /**
     * Replaced by the server list on a successful load; click positions index into it.
     */
    public ArrayList<FaqModel> faqList = new ArrayList<>();

    private void onFaqItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With three entries, positions 0 to 2 open FAQ pages and position 3 opens the service
        // privacy page; before the load finishes the list is empty, so position 0 lands here.
        if (position == faqList.size()) {
            // 最后一项是服务隐私
            Intent intent = new Intent(this, ServicePrivacyActivity.class);
            startActivity(intent);
        } else {
            ARouter.getInstance()
                    .build("/user/faq")
                    .withString("id", faqList.get(position).getReqId() + "")
                    .navigation();
        }
    }

    public final void loadFaqList() {
        RetrofitHelper.createService(UserApi.class)
                .getFaqList()
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<FaqListBean>() {
                    @Override
                    public void handleError(Throwable e) {
                        String msg = e.getLocalizedMessage();
                        // Falls back to toString when the exception has no localized message.
                        showToast(msg != null ? msg : e.toString());
                    }

                    @Override
                    public void handleResult(FaqListBean bean) {
                        // Any other code leaves the list and adapter unchanged.
                        if (bean.getCode() == 200) {
                            faqList = bean.getData().getList();
                            adapter.setData(bean.getData().getList());
                        }
                    }
                }));
    }

    public final void bindListeners() {
        listView.setOnItemClickListener((parent, view, position, id) -> onFaqItemClick(parent, view, position, id));

        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public final void initViews() {
        listView = findViewById(R.id.faqList);
        adapter = new FaqAdapter(getApplicationContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_faq);
        initTitle(getString(R.string.user_faq));
        setStatusBarStyle(this, true);
        initViews();
        // Runs after initViews because it uses listView; loadFaqList comes last since its result
        // handler writes to the adapter.
        bindListeners();
        loadFaqList();
    }
}
