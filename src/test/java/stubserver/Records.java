package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * A test's own read of what the stub server stored where no app API reads it back.
 */
public class Records {

    /** The member's feedback, as "content remark". */
    public static List<String> objections(Long memberId) {
        List<String> rows = new ArrayList<>();
        for (Store.Objection o : Store.objections) {
            if (memberId.equals(o.memberId)) rows.add(o.objectionContent + " " + o.remark);
        }
        return rows;
    }

    /** The member's sent help, one "phone@position" per contact. */
    public static List<String> helpSent(Long memberId) {
        List<String> rows = new ArrayList<>();
        for (Store.EmeRecord r : Store.emeRecords) {
            if (memberId.equals(r.memberId)) rows.add(r.contanctPhonenumber + "@" + r.emePosition);
        }
        return rows;
    }
}
