/*
 * Response bean extending BaseBean that carries one ClientData object in client.
 */
package org.sh.fresh.bean;

import org.sh.fresh.bean.client.ClientData;

public class LoginBean extends BaseBean {
    private ClientData client;

    public ClientData getClient() {
        return client;
    }

    public void setClient(ClientData client) {
        this.client = client;
    }
}
