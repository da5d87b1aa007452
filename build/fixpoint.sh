#!/usr/bin/env bash
# Adds to not-yet-built.txt every source that fails to compile, repeating until `mvn -o compile` is green.
# Run from the repo root. Usage: bash build/fixpoint.sh [max-iterations]. It never takes a line off the list:
# to bring files in, remove their lines first, then run it.
set -u
max=${1:-40}
export MAVEN_OPTS="${MAVEN_OPTS:--Xmx6g}"
for i in $(seq 1 "$max"); do
  mvn -B -o compile > target-fixpoint.log 2>&1 && { echo "green after $i runs"; rm -f target-fixpoint.log; exit 0; }
  new=$( { grep -oE '^\[ERROR\] file://[^:]*/target/src-build/[^:]+\.kt:' target-fixpoint.log | sed -E 's|.*/target/src-build/||; s|:$||'
           grep -oE '^\[ERROR\] /[^:]*/target/src-build/[^:]+\.java:' target-fixpoint.log | sed -E 's|.*/target/src-build/||; s|:$||'; } | sort -u)
  if [ -z "$new" ]; then echo "failing, but no source file named:"; grep -E '^\[ERROR\]' target-fixpoint.log | head -20; exit 1; fi
  n=$(echo "$new" | wc -l)
  echo "run $i: +$n files"
  { grep -v '^#' not-yet-built.txt | sed '/^$/d'; echo "$new"; } | sort -u > .nyb.body
  grep '^#' not-yet-built.txt > .nyb.head; cat .nyb.head .nyb.body > not-yet-built.txt; rm -f .nyb.head .nyb.body
done
echo "not green after $max runs"; exit 1
