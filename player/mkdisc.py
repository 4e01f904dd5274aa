#!/usr/bin/env python3
"""Lay out a BD-J disc folder from the built jar (byte layouts as libbluray's parsers read them).

usage: mkdisc.py JAR DISC [-r X] [-l X] [-ls] [--debug-flags | --debug-flags-file F]
                 [--playlists 1,28,61-66x3] [--marks N] [--clip-seconds S] [--first-play-title N]
"""
import argparse, os, shutil, struct, subprocess, zipfile

INITIAL_CLASS = "com.selririx.bluray.bdjive.xlet.Xlet"
ORG_ID, APP_ID = 0x7FFF1234, 0x4001
NUM_TITLES = 49
# the DisneyView title: its own BD-J object (own app id, so that libbluray does not keep the main title's xlet)
DV_TITLE, DV_APP_ID, DV_TREE = 14, 0x4002, "app.menu.MenuBuilder.class"
DV_XML = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "002_com", "src", "main", "disc", "dv.xml")
DEBUG_FLAGS_PATH = "com/thomson/bluray/bdjive/debug/debug_flags.properties"
DEBUG_FLAGS_ALL = "".join("%s=true\n" % k for k in (
    "KeyEnableAutomaticDebuggerActivation KeyGlobalEnableDebug KeyEnableDebugPckgApp KeyEnableDebugScript "
    "KeyEnableDebugPckgScriptHelper KeyEnableDebugPckgDebug KeyEnableDebugPckgJiveTree KeyEnableDebugPckgRenderer "
    "KeyEnableDebugPckgResource KeyEnableDebugPckgTimer KeyEnableDebugPckgUtil KeyEnableDebugPckgXlet "
    "KeyEnableDebugPckgXmlReader KeyEnableDebugPckgXmlTree KeyEnableDebugPckgHal").split())

u8, u16, u32 = (lambda v: struct.pack(">B", v)), (lambda v: struct.pack(">H", v)), (lambda v: struct.pack(">I", v))


def bits(*fields):
    """Pack (value, width) pairs, MSB first, into bytes (total width must be a multiple of 8)."""
    acc = n = 0
    for v, w in fields:
        acc, n = (acc << w) | (v & ((1 << w) - 1)), n + w
    return acc.to_bytes(n // 8, "big")


def block32(body):  # a u32 length followed by the body
    return u32(len(body)) + body


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


# ---- BDMV/index.bdmv (index_parse.c) ----
def index_bdmv():
    bdjo_of = lambda t: b"%05d" % (t if t == DV_TITLE else 0)                # title 14: BDJO 00014, the others 00000
    bdj_obj = lambda t=None: bits((2, 2), (0, 14)) + bdjo_of(t) + u8(0)  # BD-J movie title
    first_play = bits((1, 2), (0, 30)) + bits((0, 2), (0, 14)) + u16(0) + u32(0)  # HDMV movie object 0
    top_menu = bits((2, 2), (0, 30)) + bdj_obj()
    titles = b"".join(bits((2, 2), (0, 2), (0, 28)) + bdj_obj(t) for t in range(1, NUM_TITLES + 1))
    indexes = block32(first_play + top_menu + u16(NUM_TITLES) + titles)
    app_info = block32(bits((0, 1), (0, 1), (0, 1), (0, 5), (6, 4), (1, 4)) + bytes(32))  # 1080p, 23.976
    start = 40 + len(app_info)
    return b"INDX0200" + u32(start) + u32(0) + bytes(24) + app_info + indexes


# ---- BDMV/MovieObject.bdmv (mobj_parse.c, hdmv_insn.h) ----
def movie_object_bdmv(title):
    """First Play's movie object: presets GPR1 (the audio choice) to 1, as a disc's First Play program does, then
    jumps to the title that starts the xlet."""
    cmd = lambda op_cnt, grp, sub, imm1, imm2, branch, set_opt, dst, src: (
        bits((op_cnt, 3), (grp, 2), (sub, 3), (imm1, 1), (imm2, 1), (0, 2), (branch, 4), (0, 8), (0, 3), (set_opt, 5))
        + u32(dst) + u32(src))
    cmds = (cmd(2, 2, 0, 0, 1, 0, 1, 1, 1)                                      # SET/SET move GPR1, 1 (immediate)
            + cmd(1, 0, 1, 1, 0, 1, 0, title, 0))                              # BRANCH/JUMP jump_title N (immediate)
    objects = u32(0) + u16(1) + bits((0, 3), (0, 13)) + u16(2) + cmds
    return b"MOBJ0200" + u32(0) + bytes(28) + block32(objects)


# ---- BDMV/BDJO/00000.bdjo (bdjo_parse.c) ----
def app_string(s):  # u8 length, text, padded to an even total
    b = s.encode()
    return u8(len(b)) + b + (b"\0" if len(b) % 2 == 0 else b"")


def bdjo(params, app_id=APP_ID):
    terminal = block32(b"*****" + bits((1, 4), (0, 1), (0, 1), (0, 34)))       # havi config 1 = 1920x1080
    cache = block32(u8(1) + u8(0) + u8(1) + b"00000" + b"*.*" + bytes(3))         # jar 00000 in the app cache
    playlists = block32(bits((0, 11), (1, 1), (0, 1), (0, 19)))                  # access_to_all_flag = 1
    pdata = b"".join(u8(len(p.encode())) + p.encode() for p in params)
    name = b"eng" + u8(6) + b"BDJive"
    app = (u8(1) + bits((1, 4), (0, 4)) + u32(ORG_ID) + u16(app_id) + bytes(10)  # autostart, BD-J
           + bits((1, 4), (0, 12)) + u16(1) + bytes([1, 0, 0, 0])                # profile 1 v1.0.0
           + u8(1) + bits((3, 2), (3, 2), (0, 4))                                # priority, title+disc bound, visible
           + u16(len(name)) + name + (b"\0" if len(name) % 2 else b"")
           + app_string("") + u16(0)                                            # icon locator, icon flags
           + app_string("00000") + app_string("") + app_string(INITIAL_CLASS)   # base dir, classpath ext, class
           + u8(len(pdata)) + pdata + (b"\0" if len(pdata) % 2 == 0 else b""))
    amt = block32(u8(1) + u8(0) + app)
    kit = bytes(4)
    fai = u16(0)
    sections = [terminal, cache, playlists, amt, kit, fai]
    addr, pos = b"", 48
    for s in sections:
        addr, pos = addr + u32(pos), pos + len(s)
    return b"BDJO0200" + (addr + bytes(40))[:40] + b"".join(sections)


# ---- CERTIFICATE/id.bdmv (bdid_parse.c) ----
def id_bdmv():
    return b"BDID0200" + u32(40) + u32(0) + bytes(24) + u32(ORG_ID) + bytes(range(1, 17))


# ---- one shared clip: STREAM/00000.m2ts, CLIPINF/00000.clpi (clpi_parse.c) ----
VIDEO_PID, PMT_PID = 0x1011, 0x0100


def make_clip(m2ts, seconds):
    os.makedirs(os.path.dirname(m2ts), exist_ok=True)
    subprocess.run(["ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=640x360:rate=24",
                    "-t", str(seconds), "-c:v", "mpeg2video", "-g", "6", "-b:v", "500k",
                    "-f", "mpegts", "-mpegts_m2ts_mode", "1", m2ts], check=True)
    data = bytearray(open(m2ts, "rb").read())
    null = bytes(4) + b"\x47\x1f\xff\x10" + b"\xff" * 184                       # pad to whole 6144-byte units
    while len(data) % 6144:
        data += null
    open(m2ts, "wb").write(data)
    eps = []                                                                    # (pts, spn) of random access points
    for spn in range(len(data) // 192):
        p = data[spn * 192 + 4: spn * 192 + 192]
        pid = ((p[1] & 0x1F) << 8) | p[2]
        if pid != VIDEO_PID or not (p[1] & 0x40):
            continue
        off, rai = 4, False
        if p[3] & 0x20:
            rai = p[4] > 0 and bool(p[5] & 0x40)
            off = 5 + p[4]
        pes = p[off:]
        if pes[:3] == b"\0\0\1" and pes[7] & 0x80:
            t = pes[9:14]
            pts = ((t[0] >> 1) & 7) << 30 | t[1] << 22 | (t[2] >> 1) << 15 | t[3] << 7 | t[4] >> 1
            eps.append((pts, spn, rai))
    first = min(p for p, _, _ in eps)
    last = max(p for p, _, _ in eps) + 90000 // 24
    return [(p, s) for p, s, r in eps if r] or [eps[0][:2]], first, last, len(data) // 192


def clpi(eps, first, last, packets):
    clipinfo = block32(u16(0) + u8(1) + u8(1) + u32(0) + u32(48000000 // 8) + u32(packets) + bytes(128) + u16(0))
    seq = block32(u8(0) + u8(1) + u32(0) + u8(1) + u8(0) + u16(VIDEO_PID) + u32(0) + u32(first // 2) + u32(last // 2))
    attr = u8(0x02) + u8(6 << 4 | 1) + u8(3 << 4) + bytes(2)                   # mpeg2 video, 1080p, 23.976, 16:9
    prog = block32(u8(0) + u8(1) + u32(0) + u16(PMT_PID) + u8(1) + u8(0) + u16(VIDEO_PID) + u8(len(attr)) + attr)
    n = len(eps)                                                                # one coarse entry per fine entry
    coarse = b"".join(bits((i, 18), ((p >> 19) & 0x3FFF, 14)) + u32(s) for i, (p, s) in enumerate(eps))
    fine = b"".join(bits((0, 1), (0, 3), ((p >> 9) & 0x7FF, 11), (s & 0x1FFFF, 17)) for p, s in eps)
    stream = u32(4 + len(coarse)) + coarse + fine
    epmap = u8(0) + u8(1) + u16(VIDEO_PID) + bits((0, 10), (1, 4), (n, 16), (n, 18), (14, 32)) + stream
    cpi = block32(bits((0, 12), (1, 4)) + epmap)
    parts, pos, addr = [seq, prog, cpi, u32(0)], 40 + len(clipinfo), []
    for s in parts:
        addr, pos = addr + [pos], pos + len(s)
    return b"HDMV0200" + b"".join(u32(a) for a in addr) + u32(0) + bytes(12) + clipinfo + b"".join(parts)


# ---- PLAYLIST/nnnnn.mpls (mpls_parse.c) ----
# the playlists that the disc's scripts play or compute: the loaders 0 and 80, the warnings
# 000(GPR301+9), 25, the menu loop 28, the feature 34, the dub credits 000(33+audio) and 35-54, the ADV angles
# 000(60+GPR301) with 3 angles, the disclaimers 000(80+GPR301), the bonus programs 0010x, 001xx and 00200-00210
PLAYLISTS = "0,10-15,25,28,34,35-54,61-66x3,80-86,100-210"
CHAPTERS = {34: 17}                                                             # the feature's chapters (lastMark 16)
AUDIO = "eng fra spa deu ita jpn eng eng eng".split()                          # 6 languages, 3 commentaries
SUBTITLES = "eng fra spa deu ita jpn nld".split() + ["eng"] * 17                  # 7, the commentaries', 23-24
AUDIO_PID, PG_PID = 0x1100, 0x1200


def stream(pid, attr):  # an STN entry: play item stream (type 1, its PID), then its attributes
    return u8(9) + u8(1) + u16(pid) + bytes(6) + u8(len(attr)) + attr


def mpls(first, last, angles, marks, items=1):
    in_t, out_t = first // 2, last // 2                                         # 45 kHz
    uo = bytes(8)
    stn = (u16(0) + bytes([1, len(AUDIO), len(SUBTITLES), 0, 0, 0, 0]) + bytes(5)
           + stream(VIDEO_PID, u8(0x02) + u8(6 << 4 | 1) + bytes(3))            # mpeg2 video 1080p
           + b"".join(stream(AUDIO_PID + i, u8(0x81) + u8(3 << 4 | 1) + l.encode()) for i, l in enumerate(AUDIO))
           + b"".join(stream(PG_PID + i, u8(0x90) + l.encode() + bytes(1)) for i, l in enumerate(SUBTITLES)))
    item = b"00000M2TS" + bits((0, 11), (1 if angles > 1 else 0, 1), (1, 4)) + u8(0) + u32(in_t) + u32(out_t)
    item += uo + bits((0, 1), (0, 7)) + u8(0) + u16(0)
    if angles > 1:
        item += u8(angles) + bits((0, 6), (0, 1), (1, 1)) + b"".join(b"00000M2TS" + u8(0) for _ in range(angles - 1))
    item += u16(len(stn)) + stn
    playlist = block32(u16(0) + u16(items) + u16(0) + (u16(len(item)) + item) * items)
    # entry marks (type 1: chapters, PSR5): one at the start of each play item, or spread over the one play item
    step = (out_t - in_t) // max(marks, 1)
    at = [(i, in_t) for i in range(items)] if items > 1 else [(0, in_t + i * step) for i in range(marks)]
    mark = block32(u16(len(at)) + b"".join(u8(0) + u8(1) + u16(i) + u32(t) + u16(0xFFFF) + u32(0) for i, t in at))
    app_info = block32(u8(0) + u8(1) + u16(0) + uo + u16(0))
    list_pos = 40 + len(app_info)
    return b"MPLS0200" + u32(list_pos) + u32(list_pos + len(playlist)) + u32(0) + bytes(20) + app_info + playlist + mark


def playlist_specs(text):  # "1,28,61-66x3" -> [(1, 1), (28, 1), (61, 3), ..., (66, 3)] (x = angles)
    for spec in text.split(","):
        nums, _, ang = spec.partition("x")
        lo, _, hi = nums.partition("-")
        for num in range(int(lo), int(hi or lo) + 1):
            yield num, int(ang or 1)


def main():
    ap = argparse.ArgumentParser(description="Lay out a BD-J disc folder from the built jar.")
    ap.add_argument("jar")
    ap.add_argument("disc")
    ap.add_argument("-f", metavar="TREE", default="xml.jive.class", help="xlet option -f, the jive tree (default xml.jive.class)")
    ap.add_argument("-r", metavar="RENDERER", help="xlet option -r (st|cs|am|db|auto)")
    ap.add_argument("-l", metavar="LOADER", help="xlet option -l (tk|buf|bbuf)")
    ap.add_argument("-ls", action="store_true", help="xlet option -ls (copy to local storage)")
    ap.add_argument("--debug-flags", action="store_true", help="put a debug_flags.properties with every flag on")
    ap.add_argument("--debug-flags-file", metavar="FILE", help="put this debug_flags.properties")
    ap.add_argument("--playlists", default=PLAYLISTS, help="playlist numbers sharing one clip, e.g. 1,28,61-66x3 "
                    "(x = angles; default: those the scripts play, %s)" % PLAYLISTS)
    ap.add_argument("--marks", type=int, default=5, help="entry marks per playlist (default 5; 00034: one a chapter)")
    ap.add_argument("--clip-seconds", type=float, default=4, help="length of the shared clip (default 4)")
    ap.add_argument("--first-play-title", type=int, help="First Play jumps to this title (default 1; e.g. 14)")
    a = ap.parse_args()

    shutil.rmtree(a.disc, ignore_errors=True)
    bdmv = os.path.join(a.disc, "BDMV")
    for d in ("PLAYLIST", "CLIPINF", "STREAM", "AUXDATA", "BDJO", "JAR"):
        os.makedirs(os.path.join(bdmv, d), exist_ok=True)
    write(os.path.join(bdmv, "index.bdmv"), index_bdmv())
    write(os.path.join(bdmv, "MovieObject.bdmv"), movie_object_bdmv(a.first_play_title or 1))
    opts = " ".join(x for x in ("-r " + a.r if a.r else "", "-l " + a.l if a.l else "", "-ls" if a.ls else "") if x)
    params = ["-f " + a.f] + ([opts] if opts else [])
    write(os.path.join(bdmv, "BDJO", "00000.bdjo"), bdjo(params))
    write(os.path.join(bdmv, "BDJO", "%05d.bdjo" % DV_TITLE), bdjo(["-f " + DV_TREE] + params[1:], DV_APP_ID))
    os.makedirs(os.path.join(bdmv, "JAR", "00200"), exist_ok=True)
    shutil.copyfile(DV_XML, os.path.join(bdmv, "JAR", "00200", "dv.xml"))
    write(os.path.join(a.disc, "CERTIFICATE", "id.bdmv"), id_bdmv())

    jar = os.path.join(bdmv, "JAR", "00000.jar")
    shutil.copyfile(a.jar, jar)
    flags = open(a.debug_flags_file).read() if a.debug_flags_file else DEBUG_FLAGS_ALL if a.debug_flags else None
    if flags is not None:  # DebugFlagsReader opens ./com/thomson/...: relative paths resolve in the jar's home
        with zipfile.ZipFile(jar, "a") as z:
            z.writestr(DEBUG_FLAGS_PATH, flags)

    if a.playlists:
        eps, first, last, packets = make_clip(os.path.join(bdmv, "STREAM", "00000.m2ts"), a.clip_seconds)
        write(os.path.join(bdmv, "CLIPINF", "00000.clpi"), clpi(eps, first, last, packets))
        for num, ang in playlist_specs(a.playlists):
            write(os.path.join(bdmv, "PLAYLIST", "%05d.mpls" % num), mpls(first, last, ang, a.marks, CHAPTERS.get(num, 1)))
    print("disc %s: %d titles, BDJO args %s, playlists [%s]%s" % (
        a.disc, NUM_TITLES, params, a.playlists, ", debug flags in jar" if flags is not None else ""))


if __name__ == "__main__":
    main()
