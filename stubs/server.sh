#!/usr/bin/env bash
# Builds the stubs module and starts the content server's replacement (com.brivetor.server.StubServer) on a
# loopback port: the first argument, or a free one. Its first line of output is its URL, http://127.0.0.1:PORT;
# point the app at it with -Dkxxq.server=<that URL>. It serves until stopped (Ctrl-C or kill).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -ntp -q -Dstyle.color=never -pl stubs -am package -DskipTests \
  org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath -Dmdep.outputFile=target/server.classpath >&2
# of the module's class path, the server needs gson, and zxing for the QR codes (picked here: a filter given to Maven
# would also reach android-libs' copy of the AARs)
cp=$(tr ':' '\n' < stubs/target/server.classpath | grep -E '/com/google/(code/gson|zxing)/' | paste -sd:)
exec java -cp "stubs/target/classes:$cp" com.brivetor.server.StubServer "$@"
