#!/usr/bin/env bash
# Copies the parts of ../src/main/java listed in sources.txt into target/generated-sources/app, the one
# source root that kapt, kotlinc and javac compile. Errors name the copies: edit the files under src/main/java.
set -euo pipefail
cd "$(dirname "$0")"
out=target/generated-sources/app
rm -rf $out && mkdir -p $out
grep -v '^\s*\(#\|$\)' sources.txt | while read -r p; do (cd ../src/main/java && cp -r --parents "$p" "../../../app/$out/"); done
