/*
 * Response type of the collection lookup, add and remove calls; WareActivity reads non-null data
 * as the ware being collected.
 */
package org.sh.fresh.bean;

import org.sh.fresh.bean.collection.CollectionDataBean;

public class HasCollectionBean extends BaseBean {
    private CollectionDataBean data;

    public CollectionDataBean getData() {
        return data;
    }

    public void setData(CollectionDataBean data) {
        this.data = data;
    }
}
