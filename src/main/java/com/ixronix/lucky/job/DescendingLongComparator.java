/*
 * Orders Long values largest first by comparing the right operand to the left, so 5 sorts before
 * 3.
 */
package com.ixronix.lucky.job;

import java.util.Comparator;

class DescendingLongComparator implements Comparator<Long> {
    final FeedUploadManager manager;

    DescendingLongComparator(FeedUploadManager manager) {
        this.manager = manager;
    }


    @Override
    public int compare(Long lhs, Long rhs) {
        return compareDescending(lhs, rhs);

    }

    public int compareDescending(Long lhs, Long rhs) {
        return rhs.compareTo(lhs);
    }
}
