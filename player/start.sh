#!/bin/bash
# The start command: builds the jar, lays out a disc folder from it, builds the player and plays the disc in
# libbluray, sending the keys of the key list. Log: target/run/log.txt, pictures: target/run/out/*.png.
#
# usage: player/start.sh [-f TREE] [-r X] [-l X] [-ls] [--debug-flags | --debug-flags-file F] [--playlists 1,28,61-66x3]
#                        [--marks N] [--clip-seconds S] [--seconds N] [--jar JAR] [--keep-state] [KEY:DELAY ...]
#   -f TREE        the jive tree (first xlet argument "-f TREE"; default xml.jive.class)
#   -r/-l/-ls      xlet options (second xlet argument)
#   --debug-flags  put com/thomson/bluray/bdjive/debug/debug_flags.properties (all flags on) into the disc's jar
#   --playlists    the playlists, sharing one short clip (N-M a range, NxA = A angles; default: every playlist the
#                  scripts play); --marks entry marks (chapters) each (default 5; 00034 has 17, one a play item)
#   --seconds      length of the run (default 10)
#   --jar          play this jar instead of building one with Maven
#   --keep-state   keep the persistent storage of the previous run (default: start empty)
#   KEY:DELAY      key (UP DOWN LEFT RIGHT ENTER 0-9 POPUP MENU RED GREEN YELLOW BLUE) sent DELAY s after the previous,
#                  or a playback rate change (libbluray's bd_set_rate): PAUSE, PLAY, RATEn (n = rate * 90000)
set -e
cd "$(dirname "$0")/.."
ROOT=$PWD
DURATION=10 JAR= KEEP= DISC_OPTS=() KEYS=()
while [ $# -gt 0 ]; do
    case "$1" in
        -f|-r|-l|--debug-flags-file|--playlists|--marks|--clip-seconds) DISC_OPTS+=("$1" "$2"); shift 2 ;;
        -ls|--debug-flags) DISC_OPTS+=("$1"); shift ;;
        --seconds) DURATION=$2; shift 2 ;;
        --jar) JAR=$(realpath "$2"); shift 2 ;;
        --keep-state) KEEP=1; shift ;;
        -h|--help) sed -n '2,16p' "$0"; exit 0 ;;
        *) KEYS+=("$1"); shift ;;
    esac
done

if [ -z "$JAR" ]; then
    echo "start: building the jar (mvn -B -q -DskipTests package)"
    mvn -B -q -DskipTests package
    JAR=target/bdjive.jar
    [ -f "$JAR" ] || JAR=$(ls target/*.jar | head -1)
fi
echo "start: building the player (target/player/player)"
mkdir -p target/player
gcc -O2 -o target/player/player player/player.c $(pkg-config --cflags --libs libbluray libpng) -lpthread
echo "start: laying out the disc (target/disc) from $JAR"
python3 player/mkdisc.py "$JAR" target/disc "${DISC_OPTS[@]}"

RUN=$ROOT/target/run
rm -rf "$RUN/out" "$RUN/cache" "$RUN/tmp" "$RUN/log.txt"
[ -n "$KEEP" ] || rm -rf "$RUN/persistent"
mkdir -p "$RUN/out" "$RUN/cache" "$RUN/tmp" "$RUN/persistent"
export JAVA_HOME=/usr/lib/jvm/java-17-openjdk-$(dpkg --print-architecture)
export LIBBLURAY_PERSISTENT_ROOT=$RUN/persistent/ LIBBLURAY_CACHE_ROOT=$RUN/cache/
export JAVA_TOOL_OPTIONS=-Djava.io.tmpdir=$RUN/tmp
echo "start: playing for $DURATION s, keys: ${KEYS[*]:-none}"
set +e
timeout -k 5 $((${DURATION%.*} + 60)) target/player/player "$ROOT/target/disc" "$RUN/out" "$DURATION" "${KEYS[@]}" 2>&1 \
    | tee "$RUN/log.txt"
RC=${PIPESTATUS[0]}

echo "---- start: summary (log: target/run/log.txt, pictures: target/run/out/)"
if grep -q "ClassNotFoundException: com.selririx.bluray.bdjive.xlet.Xlet" "$RUN/log.txt"; then
    echo "start: the initial class com.selririx.bluray.bdjive.xlet.Xlet could not be loaded (ClassNotFoundException):"
    echo "start: the jar does not hold it yet (the start chain does not compile yet)"
elif grep -q "Loaded class: com.selririx.bluray.bdjive.xlet.Xlet" "$RUN/log.txt"; then
    echo "start: the initial class com.selririx.bluray.bdjive.xlet.Xlet was loaded"
else
    echo "start: the initial class was not looked up (see the log)"
fi
grep "BDJAppProxy.*ERROR" "$RUN/log.txt" | sed 's/^/start: /' || true
ls "$RUN/out" | sed 's/^/start: picture /'
echo "start: player exit code $RC"
exit $RC
