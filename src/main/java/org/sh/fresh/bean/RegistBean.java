/*
 * Response bean extending BaseBean that carries one ClientData in client, the same shape as
 * LoginBean.
 */
package org.sh.fresh.bean;

import org.sh.fresh.bean.client.ClientData;

public class RegistBean extends BaseBean {
    private ClientData client;

    public ClientData getClient() {
        return client;
    }

    public void setClient(ClientData client) {
        this.client = client;
    }
}
