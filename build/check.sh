#!/usr/bin/env bash
# Quick compile check for developers, safe to run beside others: regenerates R and the bindings into a
# private folder and compiles the main code there with javac. Needs one `mvn compile` run first.
# Usage: bash build/check.sh [grep pattern of files whose errors to show]
set -uo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
tmp=$(mktemp -d /tmp/check.XXXXXX)
OUT=$tmp bash "$top/build/prepare.sh" >/dev/null || exit 1
[ -f "$top/target/cp.txt" ] || (cd "$top" && mvn -B -q dependency:build-classpath \
  -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile >/dev/null)
cp="$(tr ':' '\n' < "$top/target/cp.txt" | grep -v '\.aar$' | paste -sd:):$(ls "$top"/target/aar-jars/*.jar | paste -sd:)"
find "$top/src/main/java" "$top/stubs" "$tmp/generated-sources" -name '*.java' 2>/dev/null > "$tmp/files"
javac -nowarn -Xmaxerrs 10000 -encoding UTF-8 -proc:none -d "$tmp/classes" -cp "$cp" @"$tmp/files" > "$tmp/log" 2>&1
echo "errors: $(grep -c ': error:' "$tmp/log")"
awk -v p="${1:-.}" '/: error:/{show = ($0 ~ p)} show' "$tmp/log" | grep -v '^[0-9]* errors*$' | sed "s|$top/||"
rm -rf "$tmp"
