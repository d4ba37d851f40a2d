package com.melrevan.up7723.tools.selmedor.bean

class SelmeDorListBean {
    var list: ArrayList<SelmeDorBean> = ArrayList()

    /** One piano score: its title and its text. */
    class SelmeDorBean {
        var title: String? = null
        var text: String? = null
    }
}
