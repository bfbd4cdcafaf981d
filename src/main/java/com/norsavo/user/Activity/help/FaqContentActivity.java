/*
 * Shows one FAQ answer as HTML in a web view, opened through the /user/faq route with a string
 * "id" extra. onCreate reads the extra, wires the back button, then requests the content; the
 * response sets the screen title and loads the HTML body.
 */
package com.norsavo.user.Activity.help;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norsavo.blewatch.base.Util.Dt;
import com.norsavo.blewatch.base.View.BaseActivity;
import com.norsavo.blewatch.base.View.ProgressWebView;
import com.norsavo.user.HttpModel.FaqBean;
import com.norsavo.user.HttpModel.UserApi;
import com.norsavo.user.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import network.BaseObserver;
import network.RetrofitHelper;

@Route(path = "/user/faq")
public class FaqContentActivity extends BaseActivity  {

    public String id;
    public ProgressWebView contentWebView;

    public final void loadContent(){
        Map<String,String> map = new HashMap<>();
        //数字按问题id查询，否则按问题类型查询
        if (StringUtils.isNumeric(id)){
            map.put("id",id);
        }else {
            map.put("questionType",id);
        }

        RetrofitHelper.createService(UserApi.class)
                .getFaq(map)
                .compose(RetrofitHelper.applyTransformer(new BaseObserver<FaqBean>() {
                    @Override
                    public void handleError(Throwable e) {
                        Dt.d("FaqContentActivity onError e = " + e.getMessage());
                        showToast(getString(R.string.http_error));
                    }

                    @Override
                    public void handleResult(FaqBean bean) {
                        Dt.d("FaqContentActivity onResponse = " + bean);
                        if (bean.getCode() == 200 && bean.getData() != null){
                            Dt.d("FaqContentActivity onResponse getData = " + bean.getData());
                            initTitle(bean.getData().getTitle());
                            // A null base URL loads the string itself as an HTML document in
                            // UTF-8; nothing is shown if the code is not 200 or data is null.
                            contentWebView.loadDataWithBaseURL(null, bean.getData().getContent(), "text/html", "UTF-8", null);
                        }
                    }
                }));
    }

    private void onBackClick(View v){
        finish();
    }

    public final void initViews() {
        contentWebView = findViewById(R.id.contentWeb);
        // Clears the title until the response supplies the FAQ title.
        initTitle("");
        findViewById(R.id.backIv).setOnClickListener(v -> {onBackClick(v);});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.user_activity_faq_content);
        setStatusBarStyle(this,true);

        id = getIntent().getStringExtra("id");
        // Without the extra the activity stops here, so neither the back button nor the request is
        // set up.
        if (id==null)return;

        initViews();

        loadContent();
    }
}
