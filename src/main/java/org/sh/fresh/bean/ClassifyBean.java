/*
 * Response bean extending BaseBean with a single list of ClassifyData entries in data.
 */
package org.sh.fresh.bean;

import java.util.List;

import org.sh.fresh.bean.classify.ClassifyData;

public class ClassifyBean extends BaseBean {
    private List<ClassifyData> data;

    public List<ClassifyData> getData() {
        return data;
    }

    public void setData(List<ClassifyData> data) {
        this.data = data;
    }
}
