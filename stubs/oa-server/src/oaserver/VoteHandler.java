package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: votes. The list of votes with the user's state of each. Seeded
 * from the "votes" part of the "affairs" key of {@code oa-seed.json}.
 */
class VoteHandler {

    static class Vote {
        int sid;
        String subject;
        /** "yyyy-MM-dd". */
        String begin;
        String end;
        /** Login names of those who have voted. */
        List<String> voters = new ArrayList<>();
    }

    static class Data {
        List<Vote> votes = new ArrayList<>();
    }

    private final Data data;

    VoteHandler(OaStore store) {
        this.data = Affairs.seedPart("votes", Data.class);
    }

    void register(OaServer server) {
        server.route("/mobileVoteController/getVoteList.action", this::list);
    }

    /**
     * Params page, rows. Answers {"total","rows":[{"sid","subject","begin","end","flag","flagDesc",
     * "viewBtn","voteBtn"}]}, the newest first. flag: 0 not begun, 1 open, 2 ended, 3 voted (still
     * open); the user may vote (voteBtn 1) while it is open and see the results (viewBtn 1) once
     * voted or ended.
     */
    private void list(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        String today = Affairs.now("yyyy-MM-dd");
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (this) {
            for (int i = data.votes.size() - 1; i >= 0; i--) {
                Vote vote = data.votes.get(i);
                int flag;
                String flagDesc;
                if (today.compareTo(vote.begin) < 0) {
                    flag = 0;
                    flagDesc = "未开始";
                } else if (today.compareTo(vote.end) > 0) {
                    flag = 2;
                    flagDesc = "已结束";
                } else if (vote.voters.contains(user.userId)) {
                    flag = 3;
                    flagDesc = "已投票";
                } else {
                    flag = 1;
                    flagDesc = "进行中";
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sid", vote.sid);
                item.put("subject", vote.subject);
                item.put("begin", vote.begin);
                item.put("end", vote.end);
                item.put("flag", flag);
                item.put("flagDesc", flagDesc);
                item.put("viewBtn", flag == 2 || flag == 3 ? 1 : 0);
                item.put("voteBtn", flag == 1 ? 1 : 0);
                all.add(item);
            }
        }
        request.replyGrid(all.size(), Affairs.page(request, all, 20));
    }
}
