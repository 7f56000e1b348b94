/*
 * Detail response read by WareActivity. Swiperimg feeds the swiper, and ware supplies the name,
 * introduction, price, unit and description. Each detailimg entry supplies the ware id and file
 * name for one detail image URL. Any field may be null; WareActivity skips its text and
 * detail-image sections when ware is null.
 */
package org.sh.fresh.bean;

import java.util.List;

import org.sh.fresh.bean.ware.WareData;
import org.sh.fresh.bean.ware.WareDetailImageData;
import org.sh.fresh.bean.ware.WareSwiperImageData;

public class WareBean extends BaseBean {
    private List<WareDetailImageData> detailimg;
    private List<WareSwiperImageData> swiperimg;
    private WareData ware;

    public List<WareDetailImageData> getDetailimg() {
        return detailimg;
    }

    public void setDetailimg(List<WareDetailImageData> detailimg) {
        this.detailimg = detailimg;
    }

    public List<WareSwiperImageData> getSwiperimg() {
        return swiperimg;
    }

    public void setSwiperimg(List<WareSwiperImageData> swiperimg) {
        this.swiperimg = swiperimg;
    }

    public WareData getWare() {
        return ware;
    }

    public void setWare(WareData ware) {
        this.ware = ware;
    }
}
