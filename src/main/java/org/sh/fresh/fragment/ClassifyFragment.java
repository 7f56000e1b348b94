/*
 * Shows categories in two panes. On view creation it asks for the top-level categories (parentID
 * 0), adds one left button per entry and selects the first. Selecting a button unmarks the
 * previous one, marks the new one and requests that category's children with type 1. If the button
 * is still the selected one when the answer arrives, the right pane is filled with that category's
 * header image and one module per child.
 */
package org.sh.fresh.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sh.fresh.R;
import org.sh.fresh.bean.ClassifyBean;
import org.sh.fresh.bean.classify.ClassifyData;
import org.sh.fresh.service.MyHttpService;
import org.sh.fresh.utils.DataBase;
import org.sh.fresh.utils.ImageUtil;
import org.sh.fresh.utils.ServiceUtil;
import org.sh.fresh.utils.Util;
import org.sh.fresh.view.classify.ClassifyLeftButton;
import org.sh.fresh.view.classify.ClassifyModule;
import org.sh.fresh.view.scroll.VerticalScrollView;

public class ClassifyFragment extends Fragment implements ClassifyLeftButton.SelectedHandler, MyHttpService.ResultData<ClassifyBean>{

    /**
     * Both panes are looked up from the root view each time an answer arrives, not when the view
     * is created.
     */
    VerticalScrollView leftScrollView, contentScrollView;
    List<ClassifyLeftButton> leftBtnList;

    private ClassifyBean classifyBean;
    private View rootView;
    /**
     * The only marked button; answers are compared against it by reference so that stale ones are
     * dropped.
     */
    ClassifyLeftButton selectedLeftBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_classify, container, false);

        Map<String, String> params = new HashMap<>();
        params.put("parentID", "0");
        String sendUrl = "api/classify/search.do?" + ServiceUtil.autoUrl(params);
        // The left pane is filled only once this answer arrives.
        ServiceUtil.httpGet(this, sendUrl, ClassifyBean.class);
        return rootView;
    }


    @Override
    public void resultBean(ClassifyBean bean) {
        classifyBean = bean; initLeftView();
    }

    /**
     * A null answer or a missing scroll view returns early and leaves any earlier buttons in
     * place.
     */
    private void initLeftView(){
        if (classifyBean == null) return;
        leftScrollView = (VerticalScrollView) rootView.findViewById(R.id.leftScrollView);
        if (leftScrollView == null) return;
        leftScrollView.removeAllChildren();
        leftBtnList = new ArrayList<>();
        ClassifyLeftButton btn;
        Boolean initSelected = true;
        if (classifyBean.getData() != null){
            for (ClassifyData classifyData : classifyBean.getData()) {
                btn = new ClassifyLeftButton(getContext(), classifyData); btn.selectedHandler = this;
                // The first entry is selected before it is added to the pane, and that selection
                // already sends its child request; an empty list selects nothing and leaves the
                // right pane unchanged.
                if (initSelected){ initSelected = false; selected(btn); }
                leftScrollView.addScrollView(btn, new LinearLayout.LayoutParams(Util.wrapContent, Util.wrapContent));
                leftBtnList.add(btn);
            }
        }
    }

    @Override
    public void selected(ClassifyLeftButton btn) {
        // Selecting the button that is already selected still sends a fresh request.
        if (selectedLeftBtn != null) selectedLeftBtn.checkMode(false);
        btn.checkMode(true); selectedLeftBtn = btn;

        Map<String, String> params = new HashMap<>();
        params.put("parentID", btn.data.getId().toString());
        params.put("type", "1");
        String sendUrl = "api/classify/search.do?" + ServiceUtil.autoUrl(params);
        // Only the answer for the button still selected is shown; a late answer for an earlier
        // tap is dropped.
        ServiceUtil.httpGet(new MyHttpService.ResultData<ClassifyBean>() {
            @Override
            public void resultBean(ClassifyBean bean) {
                if (btn == selectedLeftBtn) initContentScrollView(bean);
            }
        }, sendUrl, ClassifyBean.class);
    }

    public void initContentScrollView(ClassifyBean bean){
        // The header image is the current selection's, which is the one that sent the request.
        if (rootView == null || selectedLeftBtn == null || selectedLeftBtn.data == null) return;
        ClassifyData parentData = selectedLeftBtn.data;
        contentScrollView = (VerticalScrollView) rootView.findViewById(R.id.contentScrollView);
        if (contentScrollView == null) return;
        // Old content is cleared first, so each answer replaces what was shown instead of adding
        // to it.
        contentScrollView.removeAllChildren();
        ImageView imageView = new ImageView(getContext());
        // Width can be 0 before layout (or while the tab is hidden); the header image is then not scaled.
        Picasso.with(getContext()).load(DataBase.httpUrl + "classify/" +parentData.getImg())
                .transform(ImageUtil.autoHeightTF(contentScrollView.getWidth())).into(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentScrollView.addScrollView(imageView,
                new LinearLayout.LayoutParams(Util.matchParent, Util.wrapContent), 20);
        // A null child list still shows the header image, with nothing beneath it.
        List<ClassifyData> list = bean.getData();
        if (list != null){
            for (ClassifyData cd : list) {
                ClassifyModule module = new ClassifyModule(getContext(), cd);
                contentScrollView.addScrollView(module, Util.wrapParam, 10);
            }
        }
    }

}
