#!/usr/bin/env bash
# Builds the stubs module and starts the content server's replacement (com.brivetor.server.StubServer) on a
# loopback port: the first argument, or a free one. Its first line of output is its URL, http://127.0.0.1:PORT;
# point the app at it with -Dkxxq.server=<that URL>. It serves until stopped (Ctrl-C or kill).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -ntp -q -Dstyle.color=never -pl stubs -am package -DskipTests >&2
# the server's class path (gson, and zxing for the QR codes) in a run of its own: its filter would also reach
# android-libs' copy of the AARs
mvn -B -ntp -q -Dstyle.color=never -pl stubs -am org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath \
  -DincludeGroupIds=com.google.code.gson,com.google.zxing -Dmdep.outputFile=target/server.classpath >&2
exec java -cp "stubs/target/classes:$(cat stubs/target/server.classpath)" com.brivetor.server.StubServer "$@"
