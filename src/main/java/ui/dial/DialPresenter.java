/*
 * Contract the dial presenters share: bind a dial list to a RecyclerView, send a dial, start
 * sending, and tear down.
 */
package ui.dial;

import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.Model.Dial;

import java.util.List;

public interface DialPresenter {

    void bindView(RecyclerView view, List<Dial> dialList);//绑定和适配列表视图

    void sendDial2(String name, int selectValue);//发送表盘

    void startToSendDial2();//开始发送

    void onDestroy();
}
