#!/usr/bin/env python3
"""Stand-in for the disc's web server (BD-Live files, online bookmarks, trivia game), run on this machine.

The disc's network library (002 jivescript/network: the BD-Live downloader, BookmarkUtil, TrackStore) reaches its
server only through the base URL that a script sets (authorfacade.DownloadManager.setBaseUrl). This server listens
on 127.0.0.1 at the port given at start (0: a free one; its first line names the address), serves the files of a
folder, keeps the bookmarks that save_bookmark.jsp sends (bookmarks.jsp returns them), and answers the nine
trivia_*.jsp pages from its own state: new player ids, a user list, one game with one question of four answers,
and a score for each user. Replies are laid out as the client reads them (TrackStore's parsers take each value by
its place in the tag).

usage: python3 stubs/library_server.py PORT [FOLDER]    (FOLDER: default stubs/bdlive)
"""
import os
import sys
import threading
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

OK = "<GlobalResult>0</GlobalResult>"
GAME = {"id": "1", "name": "Movie Trivia", "type": "timecode", "category": "Film", "difficulty": "easy"}
QUESTION = ("1", "Which city is the film set in?", "0", "30")          # id, text, sec_start, sec_end
ANSWERS = (("1", "Paris"), ("2", "Rome"), ("3", "Vienna"), ("4", "Oslo"))
CORRECT = "2"


class State:
    """What the server keeps between requests."""

    def __init__(self):
        self.lock = threading.Lock()
        self.bookmarks = []                 # "title,timecodes"
        self.last_player = 1000
        self.last_user = 0
        self.users = {}                     # user id -> nickname
        self.scores = {}                    # user id -> [correct, answered]


class Handler(SimpleHTTPRequestHandler):
    state = None

    def do_GET(self):
        url = urlsplit(self.path)
        page = url.path.lstrip("/")
        if not page.endswith(".jsp"):
            return super().do_GET()
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        with self.state.lock:
            body = self.answer(page, q)
        if body is None:
            return self.send_error(404)
        data = body.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def answer(self, page, q):
        s = self.state
        if page == "bookmarks.jsp":
            return "".join(b + ";" for b in s.bookmarks)
        if page == "save_bookmark.jsp":
            s.bookmarks.append(q.get("title", "") + "," + q.get("timecodes", ""))
            return "success"
        user = q.get("userID", "")
        if page == "trivia_getNewPlayerID.jsp":
            s.last_player += 1
            return OK + '<player id="%d"/>' % s.last_player
        if page == "trivia_addUser.jsp":
            s.last_user += 1
            s.users[str(s.last_user)] = q.get("nickName", "")
        elif page == "trivia_updateUser.jsp" and user in s.users:
            s.users[user] = q.get("nickname", "")
        elif page == "trivia_deleteUser.jsp":
            s.users.pop(user, None)
            s.scores.pop(user, None)
        elif page == "trivia_resetScore.jsp":
            if q.get("resetAll") == "true":
                s.scores.clear()
            else:
                s.scores.pop(user, None)
        elif page == "trivia_listUsers.jsp":
            return OK + "".join('<user id="%s" nickname="%s"/>' % u for u in s.users.items())
        elif page == "trivia_listGames.jsp":
            right, done = s.scores.get(user, [0, 0])
            return OK + ('<game id="%(id)s" name="%(name)s" type="%(type)s" category="%(category)s" '
                         'difficulty="%(difficulty)s" ' % GAME) + \
                ('number_question="1" status="%s" mode="%s">' % ("finished" if done else "open", q.get("mode", "public"))) + \
                self.score(user, "")
        elif page == "trivia_submitAnswer.jsp":
            score = s.scores.setdefault(user, [0, 0])
            if q.get("questionID") == QUESTION[0]:          # an answer counts only for the question it names
                score[0] += q.get("answerID") == CORRECT
                score[1] += 1
            return self.question(q, "qid")
        elif page == "trivia_getQuestion.jsp":
            return self.question(q)
        else:
            return None
        return OK

    def score(self, user, space=" "):
        right, done = self.state.scores.get(user, [0, 0])
        return '<score x="%s" value="%d" total="%d" max="1"%s/>' % (user, right, done, space)

    def question(self, q, key="id"):
        """The question, as getQuestion's reply (parseQuestion reads the value after `id="`) or as submitAnswer's
        (parseQuestionXml reads it 15 characters after `<question`: `<question qid="`)."""
        qid, text, start, end = QUESTION
        reply = OK + ('<question %s="%s" index="1" num_question="1" text="%s" sec_start="%s" sec_end="%s" '
                      'start_display="%s" end_display="%s">' % (key, qid, text, start, end, start, end))
        reply += "".join('<answer id="%s" text="%s" is_correct="%d"/>' % (a, t, a == CORRECT) for a, t in ANSWERS)
        reply += self.score(q.get("userID", ""))
        others = list(self.state.users.items())[:int(q.get("numberScores", "0") or 0)]
        return reply + "".join('<player id="%s" nickname="%s"/>' % u + self.score(u[0]) for u in others)


def main():
    port = int(sys.argv[1])
    folder = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "bdlive")
    Handler.state = State()
    server = ThreadingHTTPServer(("127.0.0.1", port),
                                 lambda *a: Handler(*a, directory=folder))
    print("library_server: http://127.0.0.1:%d serving %s" % (server.server_port, folder), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
