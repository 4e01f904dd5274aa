#!/bin/bash
# Runs the start command once with a short key list and checks its log (used by .ci/run).
# usage: player/check.sh [--expect-start] [start.sh options ...]
#   --expect-start  also require that the xlet's initial class loaded and no BD-J app error was logged
cd "$(dirname "$0")/.."
EXPECT_START=
[ "$1" = --expect-start ] && { EXPECT_START=1; shift; }
mkdir -p target
# the disc holds every playlist of the scripts (disclaimer 81, loader 0: its 4th mark ends the loading, menu loop 28 ...)
player/start.sh --seconds 30 "$@" RIGHT:24 ENTER:2 > target/check-output.txt 2>&1
RC=$?
LOG=target/run/log.txt
FAIL=0
check() {  # check NAME PATTERN: the log must hold a line matching PATTERN
    if grep -Eq "$2" "$LOG"; then echo "check: ok   $1"; else echo "check: FAIL $1 (no line matching: $2)"; FAIL=1; fi
}
[ -f "$LOG" ] || { tail -30 target/check-output.txt; echo "check: FAIL no log (start.sh exit code $RC)"; exit 1; }
check "the disc opened (BD-J detected, JVM found)" \
      "disc opened: .*bluray_detected=1 bdj_detected=1 libjvm_detected=1 bdj_handled=1 titles=49"
check "the BD-J title started (title 1, from First Play's movie object)" "TitleContextImpl.*start\(Title 1,"
# First Play's movie object presets GPR1 (the audio choice) to 1 before it jumps to the title (HDMV trace)
GPR1_AT=$(grep -nA1 -E "move +r1 +,[[:space:]]*1 " "$LOG" | grep -m1 -E "dst 0x[0-9a-f]+ <== 0x1 \]" | cut -d- -f1)
TITLE_AT=$(grep -nm1 -E "TitleContextImpl.*start\(Title 1," "$LOG" | cut -d: -f1)
if [ -n "$GPR1_AT" ] && [ -n "$TITLE_AT" ] && [ "$GPR1_AT" -lt "$TITLE_AT" ]; then
    echo "check: ok   GPR1 is 1 before the title (and its menu) starts"
else
    echo "check: FAIL GPR1 was not set to 1 before the title started"; FAIL=1
fi
check "the BDJO gave the xlet and its arguments" \
      "Loaded class: com\.selririx\.bluray\.bdjive\.xlet\.Xlet\(-f xml\.jive\.class[,)].* from 00000\.jar"
check "the xlet's initial class was looked up" "Autostart xlet 0: com\.selririx\.bluray\.bdjive\.xlet\.Xlet"
if grep -q "ClassNotFoundException: com.selririx.bluray.bdjive.xlet.Xlet" "$LOG"; then
    echo "check: note the initial class is not in the jar yet (ClassNotFoundException)"
    [ -n "$EXPECT_START" ] && { echo "check: FAIL the xlet did not start"; FAIL=1; }
elif [ -n "$EXPECT_START" ] && grep -q "BDJAppProxy.*ERROR" "$LOG"; then
    echo "check: FAIL the xlet did not start: $(grep -m1 'BDJAppProxy.*ERROR' "$LOG")"; FAIL=1
else
    echo "check: ok   the initial class loaded"
fi
if [ -n "$EXPECT_START" ]; then
    check "the start chain: init3 chose the image loader" "ImageResourceLoader => "
    check "the start chain: initBulky2 created the renderer" "GFXRenderer => "
    check "the frame loop drew the tree" "wrote .*final\.png \([1-9][0-9]* non-transparent pixels\)"
    check "the root script ran the start: disclaimer, loader, menu loop" "event PLAYLIST 28"
    OUT=target/run/out
    if [ -f $OUT/frame-00-START.png ] && [ -f $OUT/frame-01-RIGHT.png ] && ! cmp -s $OUT/frame-00-START.png $OUT/frame-01-RIGHT.png; then
        echo "check: ok   RIGHT moved the main menu's focus (the frame after RIGHT differs)"
    else
        echo "check: FAIL RIGHT did not change the frame (no focus move)"; FAIL=1
    fi
fi
check "PSR5 (chapter) follows the playlist marks" "PSR5 +\(CHAPTER\) 0x1 -> 0x2"
check "the playlists' audio streams (PSR1 set from the STN)" "PSR1 +\(PRIMARY_AUDIO_ID\) 0xff -> 0x1"
check "the keys were sent" "player: .* key ENTER"
[ -f target/run/out/final.png ] && echo "check: ok   final.png written" || { echo "check: FAIL no final.png"; FAIL=1; }
[ $RC -eq 0 ] && echo "check: ok   the player ended normally" || { echo "check: FAIL start.sh exit code $RC"; FAIL=1; }
[ $FAIL -eq 0 ] && echo "check: all checks passed" || { tail -30 target/check-output.txt; echo "check: some checks failed (log: $LOG)"; }
exit $FAIL
