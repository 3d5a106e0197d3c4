package oaserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: votes. The list of votes with the user's state of each, the
 * page where a vote is cast (posting the chosen option to the cast path) and the page of its
 * results. Seeded from the "votes" part of the "affairs" key of {@code oa-seed.json}.
 */
class VoteHandler {

    static final String VOTE_PAGE = "/system/mobile/phone/vote/vote.jsp";
    static final String RESULT_PAGE = "/system/mobile/phone/vote/vote_result.jsp";

    static class Option {
        int id;
        String name;
        /** Login names of those who chose it. */
        List<String> voters = new ArrayList<>();
    }

    static class Vote {
        int sid;
        String subject;
        /** "yyyy-MM-dd". */
        String begin;
        String end;
        /** Login names of those who have voted. */
        List<String> voters = new ArrayList<>();
        List<Option> options = new ArrayList<>();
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
        server.route(VOTE_PAGE, this::votePage);
        server.route("/mobileVoteController/vote.action", this::cast);
        server.route(RESULT_PAGE, this::resultPage);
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

    /** Param voteId. Its options to choose one of while it is open and the user has not voted. */
    private void votePage(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        Vote vote = pageVote(request, "投票");
        if (vote == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        synchronized (this) {
            body.append("<p>投票时间：").append(vote.begin).append(" 至 ").append(vote.end).append("</p>\n");
            String state = state(vote, user);
            if (!state.isEmpty()) {
                body.append("<p>").append(state).append("</p>\n")
                        .append("<p><a href=\"").append(RESULT_PAGE).append("?voteId=").append(vote.sid)
                        .append("\">查看结果</a></p>\n");
            } else {
                body.append("<form method=\"post\" action=\"/mobileVoteController/vote.action\">\n")
                        .append("<input type=\"hidden\" name=\"voteId\" value=\"").append(vote.sid).append("\"/>\n");
                for (Option option : vote.options) {
                    body.append("<p><label><input type=\"radio\" name=\"optionId\" value=\"").append(option.id)
                            .append("\"/>").append(Workflows.escape(option.name)).append("</label></p>\n");
                }
                body.append("<p><button type=\"submit\">投票</button></p>\n</form>\n");
            }
        }
        Workflows.replyPage(request, vote.subject, body.toString());
    }

    /**
     * The vote of the param voteId for a page; null when the user is not logged in or there is no
     * such vote, after answering so.
     */
    private Vote pageVote(OaRequest request, String title) throws IOException {
        if (request.user() == null) {
            Workflows.replyPage(request, title, "<p>用户未登录或登录已超时，请重新登录</p>\n");
            return null;
        }
        Vote vote;
        synchronized (this) {
            vote = vote(request.intParam("voteId", -1));
        }
        if (vote == null) {
            request.replyFail(404, "投票不存在");
        }
        return vote;
    }

    /** Posted by the vote page: voteId, optionId. Records the user's choice and shows the results. */
    private void cast(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        if (user == null) {
            request.replyNotLoggedIn();
            return;
        }
        int voteId = request.intParam("voteId", -1);
        synchronized (this) {
            Vote vote = vote(voteId);
            Option chosen = null;
            for (Option option : vote == null ? new ArrayList<Option>() : vote.options) {
                if (option.id == request.intParam("optionId", -1)) {
                    chosen = option;
                }
            }
            String state = vote == null ? "投票不存在" : state(vote, user);
            if (!state.isEmpty() || chosen == null) {
                request.replyFail(200, state.isEmpty() ? "请选择一项" : state);
                return;
            }
            chosen.voters.add(user.userId);
            vote.voters.add(user.userId);
        }
        request.setHeader("Location", RESULT_PAGE + "?voteId=" + voteId);
        request.reply(303, "text/html;charset=UTF-8", new byte[0]);
    }

    /** Param voteId. How many chose each option, once the user has voted or the vote has ended. */
    private void resultPage(OaRequest request) throws IOException {
        OaStore.User user = request.user();
        Vote vote = pageVote(request, "投票结果");
        if (vote == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        synchronized (this) {
            if (!vote.voters.contains(user.userId) && Affairs.now("yyyy-MM-dd").compareTo(vote.end) <= 0) {
                body.append("<p>投票后或投票结束后可查看结果</p>\n");
            } else {
                body.append("<p>已投票：").append(vote.voters.size()).append(" 人</p>\n<ul>\n");
                for (Option option : vote.options) {
                    body.append("<li>").append(Workflows.escape(option.name)).append("：")
                            .append(option.voters.size()).append(" 票</li>\n");
                }
                body.append("</ul>\n");
            }
        }
        Workflows.replyPage(request, vote.subject, body.toString());
    }

    /** Why the user may not vote now ("" when the user may). */
    private static String state(Vote vote, OaStore.User user) {
        String today = Affairs.now("yyyy-MM-dd");
        if (today.compareTo(vote.begin) < 0) {
            return "投票未开始";
        } else if (today.compareTo(vote.end) > 0) {
            return "投票已结束";
        }
        return vote.voters.contains(user.userId) ? "您已投票" : "";
    }

    private Vote vote(int sid) {
        for (Vote vote : data.votes) {
            if (vote.sid == sid) {
                return vote;
            }
        }
        return null;
    }
}
