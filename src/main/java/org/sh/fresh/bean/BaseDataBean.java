package org.sh.fresh.bean;

/**
 * Base of the data beans: the row id sent by the server.
 */
public class BaseDataBean {
    /**
     * Boxed, so it is null when the server omits it. HorizontalWare sends a null id as 0.
     */
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
