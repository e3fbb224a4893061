package com.jalsalia.vswxk.main.model

import java.util.Calendar

/**
 * The date ranges of the income estimate tabs. startDate is how many days before today the range
 * starts, the value sent as the estimate's period (0 today, 1 yesterday, 7 and 30 the last 7 and
 * 30 days, as in EffectDatesType); this month starts on its 1st, so its value grows day by day.
 */
enum class DateRange {
    TODAY {
        override val startDate: Int get() = 0
    },
    YESTERDAY {
        override val startDate: Int get() = 1
    },
    LAST_7_DAYS {
        override val startDate: Int get() = 7
    },
    LAST_30_DAYS {
        override val startDate: Int get() = 30
    },
    THIS_MONTH {
        override val startDate: Int get() = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1
    };

    abstract val startDate: Int
}
