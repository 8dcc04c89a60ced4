/*
 * Orders pairs of objects by delegating to one of five static comparison methods, chosen by the
 * type fixed at construction. Both arguments are cast to that method's parameter type and its
 * result is returned unchanged. The class holds no state besides the type.
 */
package app.json;

import bo.app.e6_2;
import bo.app.x2_2;

import com.braze.models.cards.Card;
import com.braze.ui.contentcards.handlers.DefaultContentCardsUpdateHandler;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;
import com.aldania.conversationsdk.utils.MediaFileUtils;

import java.io.File;
import java.util.Comparator;

/**
 * Comparator whose {@code type} selects which comparison is applied.
 */
public final class SwitchingComparator implements Comparator {
    /**
     * Fixed per instance, so one comparator always applies the same comparison. A sort over
     * elements of another class throws ClassCastException.
     */
    public final int type;

    public SwitchingComparator(int type) {
        this.type = type;
    }

    public final int compare(Object obj, Object other) {
        switch (this.type) {
            case 0:
                return e6_2.b((x2_2) obj, (x2_2) other);
            case 1:
                return DefaultContentCardsUpdateHandler.a((Card) obj, (Card) other);
            case 2:
                return SessionReportingCoordinator.b((CrashlyticsReport.CustomAttribute) obj,
                        (CrashlyticsReport.CustomAttribute) other);
            case 3:
                return CrashlyticsReportPersistence.c((File) obj, (File) other);
            // Types 4 and above, and any negative type, fall here.
            default:
                return MediaFileUtils.compareFiles((File) obj, (File) other);
        }
    }
}
