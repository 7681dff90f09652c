package com.torverex.report.module.utils

import android.support.v7.widget.RecyclerView

class ReportHelper {
    companion object {
        /**
         * One pool shared by every report view, so cell views are reused across instances.
         */
        val recycledViewPool = RecyclerView.RecycledViewPool()
    }
}
