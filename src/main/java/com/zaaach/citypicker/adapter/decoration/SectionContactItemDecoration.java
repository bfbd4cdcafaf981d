/*
 * Draws grouped section headers for a vertical contact list in a RecyclerView, reading each item's
 * section from the shared contacts list by layout position. getItemOffsets reserves sectionHeight
 * pixels of top space above the first item and above any item whose section differs from the
 * previous one, and onDraw paints a background bar and label into that space. onDrawOver paints a
 * pinned header for the first visible item and slides it up as the next section's header reaches
 * it. All three methods read the same list, so it must be replaced through setContacts whenever
 * the adapter's list changes, or headers land on the wrong rows.
 */
package com.zaaach.citypicker.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norsavo.blewatch.base.Model.ContactModel;
import com.norsavo.blewatch.base.Util.ImageUtil;
import com.zaaach.citypicker.R;

import java.util.List;
import java.util.Locale;

public class SectionContactItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Indexed by layout position; each entry's section string decides where a header goes.
     */
    public List<ContactModel> contacts;


    /**
     * Resolved once from theme attributes in the constructor; sectionHeight is both the reserved
     * gap above a section's first row and the height of the pinned bar.
     */
    public int sectionBgColor;
    public int sectionHeight;
    public int sectionTextSize;
    public int sectionTextColor;
    public Paint bgPaint;
    public TextPaint textPaint;
    /**
     * Scratch rectangle reused for measuring label height, so drawing does not allocate a new one
     * per frame.
     */
    public Rect textBounds;

    public SectionContactItemDecoration(Context context, List<ContactModel> contacts) {
        this.contacts = contacts;

        TypedValue typedValue = new TypedValue(); // 创建一个用于接收属性值的TypedValue对象
        context.getTheme().resolveAttribute(R.attr.nullcolors, typedValue, true); // 解析属性为值

        // Only typedValue.resourceId is read, so the theme attribute has to point to a color
        // resource.
        sectionBgColor = context.getResources().getColor(typedValue.resourceId);

        // The same TypedValue is reused; each resolveAttribute call overwrites what the previous
        // one left in it.
        context.getTheme().resolveAttribute(R.attr.cpSectionHeight, typedValue, true);
        int sectionHeightId = typedValue.resourceId;
        // getDimensionPixelSize turns the dimension into a whole number of pixels.
        sectionHeight = context.getResources().getDimensionPixelSize(sectionHeightId);

        context.getTheme().resolveAttribute(R.attr.cpSectionTextSize, typedValue, true);
        int sectionTextSizeId = typedValue.resourceId;
        sectionTextSize = context.getResources().getDimensionPixelSize(sectionTextSizeId);

        context.getTheme().resolveAttribute(R.attr.cpSectionTextColor, typedValue, true);
        int sectionTextColorId = typedValue.resourceId;
        sectionTextColor =  context.getResources().getColor(sectionTextColorId);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(sectionBgColor);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(sectionTextSize);
        textPaint.setColor(sectionTextColor);

        textBounds = new Rect();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Layout position is used so the index matches the rows as they are currently laid out.
        int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
        // Positions outside the list, including -1, get no offset.
        if (contacts == null || contacts.isEmpty()||position > contacts.size() - 1 || position <= -1){
            return;
        }

        // The first row always opens a section and gets the full gap.
        if (position == 0){
            outRect.set(0, sectionHeight, 0, 0);
        }else {
            // A row with a null section gets no gap; with sections A, A, B the gap goes above
            // positions 0 and 2 only.
            if (contacts.get(position).getSection() != null){
                if (!contacts.get(position).getSection().equals(contacts.get(position - 1).getSection())){
                    //不同section显示高度，否则为0
                    outRect.set(0, sectionHeight, 0, 0);
                }
            }

        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Bars span the parent between its start padding and its right padding.
        int left = parent.getPaddingStart();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only attached children are visited, and the same test as getItemOffsets decides which
        // get a bar, so each bar fills exactly a reserved gap.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (contacts == null || contacts.isEmpty() || position > contacts.size() - 1 || position <= -1){
                continue;
            }

            if (position == 0){
                drawSection(c, left, right, view, params, position);
            }else {
                if (contacts.get(position).getSection() != null){
                    if (!contacts.get(position).getSection().equals(contacts.get(position - 1).getSection())){
                        //不同section绘制section区域
                        drawSection(c, left, right, view, params, position);
                    }
                }

            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // The cast requires a LinearLayoutManager; the first visible row's section becomes the
        // pinned header.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();

        // A negative position means no row is visible, so nothing is pinned.
        if (position < 0){
            return ;
        }

        if (contacts == null || contacts.isEmpty()){
            return;
        }

        String section = contacts.get(position).getSection();


        // The view of the first visible row tells how far it has scrolled past the top.
        View childView = parent.findViewHolderForLayoutPosition(position).itemView;

        boolean flag = false;
        // When the next row starts a new section and this row's bottom (top plus height) is above
        // sectionHeight, the canvas is shifted up by the difference so the incoming header pushes
        // this one out; e.g. height 60, top -40, sectionHeight 48 gives bottom 20 and a shift of
        // -28.
        if (position + 1 < contacts.size()){

           if (section != null && !section.equals(contacts.get(position + 1).getSection())){
                if (childView.getHeight() + childView.getTop() < sectionHeight){
                    c.save();
                    flag = true;
                    c.translate(0, childView.getHeight() + childView.getTop() - sectionHeight);
                }
            }

        }
        // Drawn in onDrawOver, so the bar covers the rows beneath it at the top of the padded
        // area.
        c.drawRect(parent.getPaddingStart(), parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(),
                parent.getPaddingTop() + sectionHeight, bgPaint);

        // The label's measured height is used to centre it vertically within the bar.
        textPaint.getTextBounds(section, 0, section.length(), textBounds);

        // The baseline is top + sectionHeight - (sectionHeight/2 - textHeight/2); with
        // sectionHeight 48 and text height 20 it sits 34 px down, leaving 14 px above and below
        // the glyphs. In right-to-left locales the text starts 14dp left of the canvas's right
        // edge, otherwise 6dp from its left.
        if (isRtl()) {
            c.drawText(section,
                    c.getWidth() - ImageUtil.INSTANCE.dpToPx(14),
                    parent.getPaddingTop() + sectionHeight - (sectionHeight / 2 - textBounds.height() / 2),
                    textPaint);
        }else {
            c.drawText(section,
                    ImageUtil.INSTANCE.dpToPx(6),
                    parent.getPaddingTop() + sectionHeight - (sectionHeight / 2 - textBounds.height() / 2),
                    textPaint);;
        }
        // Restores only when a save was made for the push-up shift, keeping save and restore
        // paired.
        if (flag){
            c.restore();
        }
    }

    /**
     * Paints a bar of sectionHeight ending at the item's top minus its top margin, which is the
     * gap getItemOffsets reserved, and centres the label the same way as the pinned header.
     */
    public final void drawSection(Canvas c, int left, int right, View view, RecyclerView.LayoutParams params, int position) {
        c.drawRect(left, view.getTop() - sectionHeight - params.topMargin, right, view.getTop() - params.topMargin, bgPaint);
        textPaint.getTextBounds(contacts.get(position).getSection(), 0, contacts.get(position).getSection().length(), textBounds);


        if (isRtl()) {
            //depict text in right of center in bg
            c.drawText(contacts.get(position).getSection(),
                    c.getWidth() - ImageUtil.INSTANCE.dpToPx(14),
                    view.getTop() - params.topMargin - (sectionHeight / 2 - textBounds.height() / 2),
                    textPaint);
        }else {
            //depict text in left of center in bg
            c.drawText(contacts.get(position).getSection(),
                    ImageUtil.INSTANCE.dpToPx(6),
                    view.getTop() - params.topMargin - (sectionHeight / 2 - textBounds.height() / 2),
                    textPaint);
        }
    }



    /**
     * Direction comes from the default locale, not from the RecyclerView's own layout direction.
     */
    public final boolean isRtl(){
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Pass the same list the adapter shows, so positions in both agree.
     */
    public void setContacts(List<ContactModel> contacts) {
        this.contacts = contacts;
    }
}
