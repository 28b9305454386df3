#!/usr/bin/env bash
# Starts the app the way a TV does (README "Start"): the server replacement, then the launcher activity under
# Robolectric, optionally through a kxxq:// deep link, then the remote keys given, one by one.
#   ./start.sh [kxxq://?...] [DPAD_UP|DPAD_DOWN|DPAD_LEFT|DPAD_RIGHT|DPAD_CENTER|BACK|MENU ...]
# Each step prints the foreground activity and the visible texts (* = focused) and writes target/start/step-NN.png.
# KXXQ_SERVER=http://127.0.0.1:PORT uses a server already running instead of starting one.
set -euo pipefail
cd "$(dirname "$0")"
link=""
if [[ ${1:-} == kxxq:* ]]; then link=$1; shift; fi
rm -rf target/start
mvn -B -ntp -q test -Dtest=TvStart -Dsurefire.failIfNoSpecifiedTests=false -Dsurefire.printSummary=false \
  -Dkxxq.link="$link" -Dkxxq.keys="$*" -Dkxxq.out="$PWD/target/start" ${KXXQ_SERVER:+-Dkxxq.server=$KXXQ_SERVER}
